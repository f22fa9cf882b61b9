package app.listeners;

import i.d.e.o_2;

import o.b;
import o.w.d;
import o.w.t;

/**
 * Retrofit-style service that fetches ad settings for an app id.
 */
public interface AdSettingsService {
    @d
    b<o_2> getAdSettings(@t String appId);
}
