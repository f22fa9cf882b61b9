package com.bumptech.glide.r.l;

public abstract class c {
    abstract void setRecycled(boolean recycled);

    public abstract void throwIfRecycled();

    private c() {
    }

    public static c newInstance() {
        return new b();
    }

    private static class b extends c {
        /**
         * Volatile so a recycle flag set on one thread is seen by throwIfRecycled on another
         * without locking.
         */
        private volatile boolean a;

        b() {
            super();
        }

        @Override
        public void setRecycled(boolean recycled) {
            this.a = recycled;
        }

        @Override
        public void throwIfRecycled() {
            // Throws on every call after setRecycled(true), until it is set back to false.
            if (this.a) {
                throw new IllegalStateException("Already released");
            }
        }
    }
}
