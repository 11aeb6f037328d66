package com.pelvimex.aiocr;

/**
 * Handles for XML resources. These use type byte 0x13, so 2131951616 is 0x7F130000. Entry 0 here
 * does not clash with entry 0 in R$string because the type byte differs.
 */
public final class R$xml {

    /**
     * Every field is a compile-time constant (static final int with a literal value). Java copies
     * the number into each class that references it, so classes built against an older value keep
     * that old number until they are recompiled.
     */
    public static final int com_android_billingclient_phenotype = 2131951616;

    public static final int file_paths = 2131951617;

    public static final int ga_ad_services_config = 2131951618;

    public static final int image_share_filepaths = 2131951619;

    public static final int locales_config = 2131951620;

    public static final int remote_config = 2131951621;

    public static final int remote_config_firebase = 2131951622;

    public static final int standalone_badge = 2131951623;

    public static final int standalone_badge_gravity_bottom_end = 2131951624;

    public static final int standalone_badge_gravity_bottom_start = 2131951625;

    public static final int standalone_badge_gravity_top_start = 2131951626;

    /**
     * This is the last XML entry, 0x7F13000B, so there are 12 entries, indices 0 through 11. With
     * top byte 0x7F, every ID is a positive int. None equals 0, which Android treats as "no
     * resource".
     */
    public static final int standalone_badge_offset = 2131951627;

    /**
     * This is an empty default constructor. All members are static.
     */
    public R$xml() {
    }
}
