/*
 * Republishes XML resource ids from R.xml as public int constants under shorter, stable names. The
 * entries cover popup templates, keyboard layouts and their shifted variants, method_ entries,
 * badge variants, preferences and a few other XML resources. Each constant holds exactly the id of
 * the same-named R.xml field. Resource ids are generated by the Android build, so their numbers
 * can change between builds. Only the names identify a resource; the raw ints are not meant to be
 * persisted.
 */
package app.dictionary;

public final class UiResourceIds {

    /**
     * The first three entries are popup XML resources rather than full keyboard layouts.
     */
    public static final int kbd_popup_template = R.xml.kbd_popup_template;
    public static final int popup_compound_consonants = R.xml.popup_compound_consonants;
    public static final int popup_zwnj_zwj = R.xml.popup_zwnj_zwj;
    /**
     * Shifted variants are paired with their base layout by name only, and the suffix is not
     * uniform: bn uses _shift while others use _shifted. Nothing in this class links a layout to
     * its variant.
     */
    public static final int keyboard_yi = R.xml.keyboard_yi;
    public static final int keyboard_yi_shifted = R.xml.keyboard_yi_shifted;
    public static final int keyboard_bn = R.xml.keyboard_bn;
    public static final int keyboard_bn_shift = R.xml.keyboard_bn_shift;
    public static final int keyboard_ge = R.xml.keyboard_ge;
    public static final int keyboard_ur = R.xml.keyboard_ur;
    public static final int keyboard_def = R.xml.keyboard_def;
    public static final int keyboard_fa = R.xml.keyboard_fa;
    public static final int keyboard_arm = R.xml.keyboard_arm;
    public static final int keyboard_sq = R.xml.keyboard_sq;
    public static final int keyboard_pa = R.xml.keyboard_pa;
    public static final int keyboard_pa_shifted = R.xml.keyboard_pa_shifted;
    public static final int keyboard_gu = R.xml.keyboard_gu;
    public static final int keyboard_gu_shifted = R.xml.keyboard_gu_shifted;
    public static final int keyboard_lao = R.xml.keyboard_lao;
    /**
     * Non-keyboard resources are interleaved with keyboard layouts, and their order in this class
     * has no meaning.
     */
    public static final int channels_scene = R.xml.channels_scene;
    public static final int searchable = R.xml.searchable;
    public static final int keyboard_tm = R.xml.keyboard_tm;
    public static final int keyboard_tm_shifted = R.xml.keyboard_tm_shifted;
    public static final int keyboard_gre = R.xml.keyboard_gre;
    public static final int keyboard_am = R.xml.keyboard_am;
    public static final int keyboard_am_shifted = R.xml.keyboard_am_shifted;
    public static final int keyboard_sk = R.xml.keyboard_sk;
    public static final int keyboard_si = R.xml.keyboard_si;
    public static final int keyboard_si_shifted = R.xml.keyboard_si_shifted;
    public static final int keyboard_gre_shifted = R.xml.keyboard_gre_shifted;
    public static final int keyboard_my = R.xml.keyboard_my;
    public static final int keyboard_my_shifted = R.xml.keyboard_my_shifted;
    public static final int keyboard_nep = R.xml.keyboard_nep;
    public static final int keyboard_kan = R.xml.keyboard_kan;
    public static final int keyboard_kan_shifted = R.xml.keyboard_kan_shifted;
    public static final int keyboard_ku = R.xml.keyboard_ku;
    public static final int keyboard_ku_shifted = R.xml.keyboard_ku_shifted;
    public static final int keyboard_th = R.xml.keyboard_th;
    public static final int keyboard_th_shifted = R.xml.keyboard_th_shifted;
    public static final int keyboard_ko = R.xml.keyboard_ko;
    public static final int keyboard_ko_shifted = R.xml.keyboard_ko_shifted;
    public static final int keyboard_hindi = R.xml.keyboard_hindi;
    /**
     * Badge XML variants that differ only by the gravity or offset suffix in their names.
     */
    public static final int standalone_badge = R.xml.standalone_badge;
    public static final int standalone_badge_gravity_top_start = R.xml.standalone_badge_gravity_top_start;
    public static final int standalone_badge_gravity_bottom_start = R.xml.standalone_badge_gravity_bottom_start;
    public static final int standalone_badge_gravity_bottom_end = R.xml.standalone_badge_gravity_bottom_end;
    public static final int standalone_badge_offset = R.xml.standalone_badge_offset;
    public static final int preferences = R.xml.preferences;
    public static final int qwerty_np_eng = R.xml.qwerty_np_eng;

    /**
     * The suffixes mostly repeat the keyboard_ suffixes, but not all of them. method_sqi sits
     * against keyboard_sq, method_mr has no keyboard_ entry, and keyboard_def has no method_
     * entry, so pairing the two groups by suffix string does not cover every entry.
     */
    public static final int method_arm = R.xml.method_arm;
    public static final int method_ku = R.xml.method_ku;
    public static final int method_fa = R.xml.method_fa;
    public static final int method_sqi = R.xml.method_sqi;
    public static final int method_bn = R.xml.method_bn;
    public static final int method_ur = R.xml.method_ur;
    public static final int method_gu = R.xml.method_gu;
    public static final int method_kan = R.xml.method_kan;
    public static final int method_ge = R.xml.method_ge;
    public static final int method_mr = R.xml.method_mr;
    public static final int method_pa = R.xml.method_pa;
    public static final int method_yi = R.xml.method_yi;
    public static final int method_am = R.xml.method_am;
    public static final int method_tm = R.xml.method_tm;
    public static final int method_th = R.xml.method_th;
    public static final int method_gre = R.xml.method_gre;
    public static final int method_lao = R.xml.method_lao;
    public static final int method_hindi = R.xml.method_hindi;
    public static final int method_nep = R.xml.method_nep;
    public static final int method_my = R.xml.method_my;
    public static final int method_ko = R.xml.method_ko;
    public static final int method_si = R.xml.method_si;
    public static final int method_sk = R.xml.method_sk;

}
