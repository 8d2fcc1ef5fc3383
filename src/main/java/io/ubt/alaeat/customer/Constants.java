/*
 * Picks per-build configuration from two independent switches. The int flavor, copied from
 * FlavorConfig, selects one of four back-end environments through the chains in getAppId,
 * getProjectId and getBaseUrl; any other value falls back to the flavor-3 values. The store entry
 * comes from AppFlavorEnum, where getCurrentFlavor always looks up id 24 whatever flavor is.
 * getIndexPageUrl then maps that entry's id to a bundled asset page. All lookups are static, and
 * the lazily built singleton has no instance state of its own.
 */
package io.ubt.alaeat.customer;

import androidx.annotation.Keep;

public class Constants {

    /**
     * Unboxed from the Integer FlavorConfig.flavor when this class initializes. Because that field
     * is not a compile-time constant, it is read at run time rather than inlined, so editing
     * FlavorConfig takes effect here without touching this class. The value is then fixed for the
     * life of the process, and a null there would make this class fail to initialize.
     */
    public static final int flavor = FlavorConfig.flavor;

    /**
     * Initialization-on-demand holder: the JVM initializes this nested class, and so builds the
     * single Constants object, only on the first getInstance call. Class initialization runs once,
     * so every call returns the same object.
     */
    private static class InstanceHolder {
        private static final Constants instance = new Constants();
    }

    public static Constants getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Compares flavor against 1 through 4 in turn and returns that environment's app id string.
     * Example: with FlavorConfig.flavor set to 1, the first test matches and the first string is
     * returned; with 0 or 5, no test matches and the final return applies.
     */
    public static String getAppId() {
        if (flavor == 1) {
            return "719513210734160384";
        } else if (flavor == 2) {
            return "706856343742446080";
        } else if (flavor == 3) {
            return "678618263256562176";
        } else if (flavor == 4) {
            return "708980850322045440";
        }
        // Fallback for any flavor outside 1..4; it is the same string as flavor 3.
        return "678618263256562176";
    }

    /**
     * Uses the same dispatch as getAppId, but there are only two distinct values: flavors 1, 2 and
     * 4 share one project id, while flavor 3 and the fallback share the other. Switching among
     * flavors 1, 2 and 4 therefore changes the app id and base URL but not the project id.
     */
    public static String getProjectId() {
        if (flavor == 1) {
            return "491279683002843648";
        } else if (flavor == 2) {
            return "491279683002843648";
        } else if (flavor == 3) {
            return "481092132283617792";
        } else if (flavor == 4) {
            return "491279683002843648";
        }
        return "481092132283617792";
    }

    /**
     * Returns the API host for the selected environment as a scheme-plus-host string, with no path
     * and no trailing slash.
     */
    public static String getBaseUrl() {
        if (flavor == 1) {
            return "https://api.ordering.example";
        } else if (flavor == 2) {
            return "https://api-demo.ordering-test.example";
        } else if (flavor == 3) {
            return "https://api-dev.ordering-test.example";
        } else if (flavor == 4) {
            return "https://api-qa.ordering-test.example";
        }
        // Any flavor outside 1..4 gets the flavor-3 host, the same fallback as getAppId and
        // getProjectId, so an unknown flavor still yields three values that all match flavor 3.
        return "https://api-dev.ordering-test.example";
    }

    /**
     * Fixed string, independent of both flavor and the current store entry.
     */
    public static String getTag() {
        return "App";
    }

    @Keep
    public enum AppFlavorEnum {
        /**
         * Constructor arguments are, in order, flavorId, companyId, menuType, appShowName,
         * versionCheckName and appBrand. In every entry flavorId equals companyId, and menuType is
         * either 0 or 1. Ids rise from 0 in declaration order but skip 104 and 106.
         */
        GONG_CHA(0, 0, 0, "Sample Store 0", "gongcha-customer-android", "Sample Brand 0"),
        ALAEAT_TEA(1, 1, 0, "Sample Store 1", "alaeattea-customer-android", "Sample Store 1"),
        AKIRA(2, 2, 0, "Sample Store 2", "akira-customer-android", "Sample Brand 2"),
        THE_HUB(3, 3, 1, "Sample Store 3", "thehub-customer-android", "Sample Brand 3"),
        FU_JI_GONG_CHA(4, 4, 1, "Sample Store 4", "fujigongcha-customer-android", "Sample Brand 4"),
        HEMI_PIZZA(5, 5, 0, "Sample Store 5", "hemipizza-customer-android", "Sample Store 5"),
        CREPE_ESCAPE(6, 6, 0, "Sample Store 6", "crepeescape-customer-android", "Sample Brand 6"),
        THE_SPOT(7, 7, 1, "Sample Store 7", "thespot-customer-android", "Sample Brand 7"),
        KYOTO_MATCHA(8, 8, 0, "Sample Store 8", "kyotomatcha-customer-android", "Sample Store 8"),
        KARIJU(9, 9, 0, "Sample Store 9", "Kariju-customer-android", "Sample Store 9"),
        YOMIES(10, 10, 0, "Sample Store 10", "Yomies-customer-android", "Sample Store 10"),
        PANDA(11, 11, 0, "Sample Store 11", "Panda-customer-android", "Sample Store 11"),
        TAKESHI(12, 12, 0, "Sample Store 12", "Takeshi-customer-android", "Sample Store 12"),
        IFUSION(13, 13, 0, "Sample Store 13", "iFusion-customer-android", "Sample Store 13"),
        BOBAPOP(14, 14, 0, "Sample Store 14", "bobapop-customer-android", "Sample Store 14"),
        COUNTRY(15, 15, 0, "Sample Store 15", "countryclubbar-customer-android", "Sample Store 15"),
        QUICKWAY(16, 16, 0, "Sample Store 16", "quickway-customer-android", "Sample Store 16"),
        GOODFORTUNE(17, 17, 0, "Sample Store 17", "goodfortune-customer-android", "Sample Store 17"),
        BENGONG(18, 18, 0, "Sample Store 18", "bengongstea-customer-android", "Sample Store 18"),
        PETER(19, 19, 0, "Sample Store 19", "sample19-customer-android", "Sample Store 19"),
        HUNANCAFE(20, 20, 0, "Sample Store 20", "hunancafe-customer-android", "Sample Store 20"),
        LSC(21, 21, 0, "Sample Store 21", "lsc-customer-android", "Sample Store 21"),
        MAMATASTE(22, 22, 0, "Sample Store 22", "mamataste-customer-android", "Sample Store 22"),
        POKI(23, 23, 0, "Sample Store 23", "pokidc-customer-android", "Sample Store 23"),
        SPOTMINI(24, 24, 1, "Sample Store 24", "spotmini-customer-android", "Sample Store 24"),
        CLASS520(25, 25, 0, "Sample Store 25", "class520-customer-android", "Sample Store 25"),
        WASAI(26, 26, 0, "Sample Store 26", "wasai-customer-android", "Sample Store 26"),
        TERIYAKIHOUSE(27, 27, 0, "Sample Store 27", "teriyakihouse-customer-android", "Sample Store 27"),
        BENTOBOX(28, 28, 0, "Sample Store 28", "bentobox-customer-android", "Sample Store 28"),
        OCEANCRAB(29, 29, 0, "Sample Store 29", "oceancrab-customer-android", "Sample Store 29"),
        PEBLLACAFE(30, 30, 0, "Sample Store 30", "pebllacafe-customer-android", "Sample Store 30"),
        PEBLLAFOODCOURT(31, 31, 1, "Sample Store 31", "pebllafood-customer-android", "Sample Store 31"),
        HUNANCAFEWA(32, 32, 0, "Sample Store 32", "hncfwa-customer-android", "Sample Store 32"),
        ONIKAMA(33, 33, 0, "Sample Store 33", "onikama-customer-android", "Sample Store 33"),
        TSWIRL(34, 34, 1, "Sample Store 34", "tswirl-customer-android", "Sample Store 34"),
        CUPPATEA(35, 35, 0, "Sample Store 35", "cuppatea-customer-android", "Sample Store 35"),
        LUWEIPC(36, 36, 0, "Sample Store 36", "luwei-customer-android", "Sample Store 36"),
        CALYPSO(37, 37, 0, "Sample Store 37", "calypso-customer-android", "Sample Store 37"),
        DOKITOKI(38, 38, 0, "Sample Store 38", "dokitoki-customer-android", "Sample Store 38"),
        SUSHIOISHII(39, 39, 0, "Sample Store 39", "sushioishii-customer-android", "Sample Store 39"),
        DANNYSUBSHOP(40, 40, 0, "Sample Store 40", "dannysubshop-customer-android", "Sample Store 40"),
        BENGONGSYKESVILLE(41, 41, 0, "Sample Store 41", "bengongsykesville-customer-android", "Sample Store 41"),
        NORTHERNKING(42, 42, 0, "Sample Store 42", "northernking-customer-android", "Sample Store 42"),
        MOCHINUT(43, 43, 0, "Sample Store 43", "mochinut-customer-android", "Sample Store 43"),
        SUSHIHANA(44, 44, 0, "Sample Store 44", "sushihana-customer-android", "Sample Store 44"),
        CHEFLEESELEMENT(45, 45, 0, "Sample Store 45", "chefleeselement-customer-android", "Sample Store 45"),
        BOXDKITCHEN(46, 46, 0, "Sample Store 46", "boxdkitchen-customer-android", "Sample Store 46"),
        FULLKEE(47, 47, 0, "Sample Store 47", "fullkee-customer-android", "Sample Store 47"),
        WANGMANOR(48, 48, 0, "Sample Store 48", "wangmanor-customer-android", "Sample Store 48"),
        MUSICBOX(49, 49, 0, "Sample Store 49", "musicbox-customer-android", "Sample Store 49"),
        YANZINOODLE(50, 50, 0, "Sample Store 50", "yanzinoodle-customer-android", "Sample Store 50"),
        KITCHENNO1(51, 51, 0, "Sample Store 51", "kitchenno1-customer-android", "Sample Store 51"),
        GONGCHACOLORADO(52, 52, 0, "Sample Store 52", "gongchacolorado-customer-android", "Sample Store 52"),
        OISHIASIANFUSION(53, 53, 0, "Sample Store 53", "oishiasianfusion-customer-android", "Sample Store 53"),
        CHINASTAR(54, 54, 0, "Sample Store 54", "chinastar-customer-android", "Sample Store 54"),
        MOGETEE(55, 55, 0, "Sample Store 55", "mogetee-customer-android", "Sample Store 55"),
        WEETEA(56, 56, 0, "Sample Store 56", "weetea-customer-android", "Sample Store 56"),
        FORTUNECOOKY(57, 57, 1, "Sample Store 57", "fortunecooky-customer-android", "Sample Store 57"),
        KAJIKEN(58, 58, 0, "Sample Store 58", "kajiken-customer-android", "Sample Store 58"),
        BENTOHOUSE(59, 59, 0, "Sample Store 59", "bentohouse-customer-android", "Sample Store 59"),
        TEADYNASTY(60, 60, 0, "Sample Store 60", "teadynasty-customer-android", "Sample Store 60"),
        WONGKOK(61, 61, 1, "Sample Store 61", "wongkok-customer-android", "Sample Store 61"),
        TERIYAKIHOUSEDEMO(62, 62, 1, "Sample Store 62", "teriyakihousedemo-customer-android", "Sample Store 62"),
        TIGERSUGARSEATTLE(63, 63, 0, "Sample Store 63", "tigersugarseattle-customer-android", "Sample Store 63"),
        SHAKURAMEN(64, 64, 0, "Sample Store 64", "shakuramen-customer-android", "Sample Store 64"),
        NOMIYASUSHIANDIZAKAYA(65, 65, 0, "Sample Store 65", "nomiyasushiandizakaya-customer-android", "Sample Store 65"),
        ZUMOTHAIRESTAURANT(66, 66, 0, "Sample Store 66", "zumothairestaurant-customer-android", "Sample Store 66"),
        THIKANDJUICY(67, 67, 0, "Sample Store 67", "thikandjuicy-customer-android", "Sample Store 67"),
        DOSIRAKKOREANFRIEDCHICKEN(68, 68, 0, "Sample Store 68", "dosirakkoreanfriedchicken-customer-android", "Sample Store 68"),
        DISTRICTFALAFEL(69, 69, 0, "Sample Store 69", "districtfalafel-customer-android", "Sample Store 69"),
        LIVEK(70, 70, 0, "Sample Store 70", "livek-customer-android", "Sample Store 70"),
        NOSHGRILLHOUSE(71, 71, 0, "Sample Store 71", "noshgrillhouse-customer-android", "Sample Store 71"),
        TERRACAFE(72, 72, 0, "Sample Store 72", "terracafe-customer-android", "Sample Store 72"),
        ANGELOSPIZZA(73, 73, 0, "Sample Store 73", "angelospizza-customer-android", "Sample Store 73"),
        GONGCHACALIFORNIA(74, 74, 0, "Sample Store 74", "gongchacalifornia-customer-android", "Sample Store 74"),
        PATISSERIECHANSON(75, 75, 1, "Sample Store 75", "patisseriechanson-customer-android", "Sample Store 75"),
        CITYLIGHTS(76, 76, 0, "Sample Store 76", "citylights-customer-android", "Sample Store 76"),
        THECHICKENLAB(77, 77, 0, "Sample Store 77", "thechickenlab-customer-android", "Sample Store 77"),
        SINGCHOIKEE(78, 78, 0, "Sample Store 78", "singchoikee-customer-android", "Sample Store 78"),
        PARTEANYC(79, 79, 0, "Sample Store 79", "parteanyc-customer-android", "Sample Store 79"),
        FILICORIZECCHINI(80, 80, 0, "Sample Store 80", "filicorizecchini-customer-android", "Sample Store 80"),
        ENSONFOODHALL(81, 81, 1, "Sample Store 81", "ensonfoodhall-customer-android", "Sample Store 81"),
        EZTHAI(82, 82, 1, "Sample Store 82", "ezthai-customer-android", "Sample Store 82"),
        BLOWFISHPOKEGRILL(83, 83, 0, "Sample Store 83", "blowfishpokegrill-customer-android", "Sample Store 83"),
        HAWAIIPOKEGREENS(84, 84, 1, "Sample Store 84", "hawaiipokegreens-customer-android", "Sample Store 84"),
        BONKERSCHINESEBURGER(85, 85, 0, "Sample Store 85", "bonkerschineseburger-customer-android", "Sample Store 85"),
        CHUNKYBOSS(86, 86, 1, "Sample Store 86", "chunkyboss-customer-android", "Sample Store 86"),
        TIGERSUGARNYC(87, 87, 1, "Sample Store 87", "tigersugarnyc-customer-android", "Sample Store 87"),
        MRGREENBUBBLE(88, 88, 0, "Sample Store 88", "mrgreenbubble-customer-android", "Sample Store 88"),
        DASHIRAMEN(89, 89, 0, "Sample Store 89", "dashiramen-customer-android", "Sample Store 89"),
        LANZHOUNOODLEHOUSE(90, 90, 0, "Sample Store 90", "lanzhounoodlehouse-customer-android", "Sample Store 90"),
        KENKOHIBACHI(91, 91, 1, "Sample Store 91", "kenkohibachi-customer-android", "Sample Store 91"),
        KUMAMOON(92, 92, 1, "Sample Store 92", "kumamoon-customer-android", "Sample Store 92"),
        MOONTEA(93, 93, 1, "Sample Store 93", "moontea-customer-android", "Sample Store 93"),
        TASTYCRABHOUSE(94, 94, 1, "Sample Store 94", "tastycrabhouse-customer-android", "Sample Store 94"),
        ZIONKITCHEN(95, 95, 1, "Sample Store 95", "zionkitchen-customer-android", "Sample Store 95"),
        DAGURICENOODLE(96, 96, 0, "Sample Store 96", "daguricenoodle-customer-android", "Sample Store 96"),
        OHMOCHI(97, 97, 0, "Sample Store 97", "ohmochi-customer-android", "Sample Store 97"),
        MINGGARDEN(98, 98, 0, "Sample Store 98", "minggarden-customer-android", "Sample Store 98"),
        KUTEABOBATEA(99, 99, 0, "Sample Store 99", "kuteabobatea-customer-android", "Sample Store 99"),
        TEATALK(100, 100, 0, "Sample Store 100", "teatalk-customer-android", "Sample Store 100"),
        BANHMITEA(101, 101, 0, "Sample Store 101", "banhmitea-customer-android", "Sample Store 101"),
        OTEABAR(102, 102, 0, "Sample Store 102", "oteabar-customer-android", "Sample Store 102"),
        LONGGARDENINC(103, 103, 0, "Sample Store 103", "longgardeninc-customer-android", "Sample Store 103"),
        /**
         * No entry has id 104 or 106, so parse returns null for them, and getIndexPageUrl has no
         * case for either.
         */
        EDSTUDIO(105, 105, 0, "Sample Store 105", "edstudio-customer-android", "Sample Store 105"),
        PLANTCAFE(107, 107, 0, "Sample Store 107", "plantcafe-customer-android", "Sample Store 107"),
        SUSHIBOX(108, 108, 0, "Sample Store 108", "sushibox-customer-android", "Sample Store 108"),
        COLALAGRINDEXPRESS(109, 109, 0, "Sample Store 109", "colalagrindexpress-customer-android", "Sample Store 109"),
        TEATOP(110, 110, 0, "Sample Store 110", "teatop-customer-android", "Sample Store 110"),
        SNOTHAICAFE(111, 111, 0, "Sample Store 111", "snothaicafe-customer-android", "Sample Store 111"),
        ISMAELCUBABARANDRESTAURANT(112, 112, 0, "Sample Store 112", "ismaelcubabarandrestaurant-customer-android", "Sample Store 112");

        /**
         * Unique across entries; it is the key parse searches by and the value getIndexPageUrl
         * switches on.
         */
        int flavorId;
        String appShowName;
        String versionCheckName;
        String appBrand;
        /**
         * The only field with a setter, so unlike the others it can change after class
         * initialization.
         */
        int menuType;

        /**
         * Equal to flavorId in every entry, but kept as a separate field.
         */
        int companyId;

        /**
         * Parameter order differs from field declaration order, with companyId and menuType coming
         * before the three strings. Reordering the arguments of an entry therefore silently swaps
         * values of the same type, such as flavorId with companyId or appShowName with appBrand.
         */
        AppFlavorEnum(int flavorId, int companyId, int menuType, String appShowName, String versionCheckName, String appBrand) {
            this.flavorId = flavorId;
            this.companyId = companyId;
            this.appShowName = appShowName;
            this.versionCheckName = versionCheckName;
            this.appBrand = appBrand;
            this.menuType = menuType;
        }

        /**
         * Scans values(), which returns a fresh array on each call, comparing flavorId; the first
         * match wins. Example: parse(24) finds the entry declared with 24 after 25 comparisons,
         * because ids 0 through 23 precede it.
         */
        public static AppFlavorEnum parse(int id) {
            for (AppFlavorEnum source : AppFlavorEnum.values()) {
                if (source.flavorId == id) {
                    return source;
                }
            }
            // Reached when no entry matches, for example for 104, 106, any negative number or
            // anything above 112. getIndexPageUrl calls getFlavorId on the result directly, so a
            // null here surfaces there as a NullPointerException.
            return null;
        }

        public String getAppBrand() {
            return appBrand;
        }

        public String getAppShowName() {
            return appShowName;
        }

        public int getCompanyId() {
            return companyId;
        }

        public int getFlavorId() {
            return flavorId;
        }

        public int getMenuType() {
            return menuType;
        }

        public String getVersionCheckName() {
            return versionCheckName;
        }

        /**
         * Each enum constant exists once per process, so this change is seen by every holder of
         * the entry and lasts until the process ends. Nothing here restricts type to 0 or 1.
         */
        public void setMenuType(int type) {
            this.menuType = type;
        }

    }

    /**
     * Resolves id 24 independently of the flavor field, so changing FlavorConfig changes the
     * environment but not the store entry. That entry has menuType 1 unless setMenuType has
     * changed it. Pointing this at an id with no entry makes it return null.
     */
    public static AppFlavorEnum getCurrentFlavor() {
        return AppFlavorEnum.parse(24);
    }

    public static String getIndexPageUrl() {

        // Relies on getCurrentFlavor returning non-null. With the current id 24, this reaches the
        // default branch.
        // The cases are not in numeric order. Ids with no case, including 24 and the ids 1..14,
        // get the generic index.html.
        switch (getCurrentFlavor().getFlavorId()) {
            // Ids 19 through 22 fall through to one shared page. The grouped cases further down
            // return the same path, so a change to it must be made in both places.
            case 19:
            case 20:
            case 21:
            case 22:
                return "file:///android_asset/page/view/index-sample.html";
            // Id 23 alone gets a page that sits outside the index folder.
            case 23:
                return "file:///android_asset/page/view/deprecated-poki.html";
            // From 74 upward, each listed id gets a page named by the id padded to four digits and
            // a lowercase name matching its enum constant; for example, id 80 returns the page
            // starting with index-0080-.
            case 74:
                return "file:///android_asset/page/view/index/index-0074-gongchacalifornia.html";
            case 75:
                return "file:///android_asset/page/view/index/index-0075-patisseriechanson.html";
            case 76:
                return "file:///android_asset/page/view/index/index-0076-citylights.html";
            case 77:
                return "file:///android_asset/page/view/index/index-0077-thechickenlab.html";
            case 78:
                return "file:///android_asset/page/view/index/index-0078-singchoikee.html";
            case 79:
                return "file:///android_asset/page/view/index/index-0079-parteanyc.html";
            case 80:
                 return "file:///android_asset/page/view/index/index-0080-filicorizecchini.html";
            case 81:
                return "file:///android_asset/page/view/index/index-0081-ensonfoodhall.html";
            case 82:
                return "file:///android_asset/page/view/index/index-0082-ezthai.html";
            case 83:
                return "file:///android_asset/page/view/index/index-0083-blowfishpokegrill.html";
            case 84:
                return "file:///android_asset/page/view/index/index-0084-hawaiipokegreens.html";
            case 85:
                return "file:///android_asset/page/view/index/index-0085-bonkerschineseburger.html";
            case 86:
                return "file:///android_asset/page/view/index/index-0086-chunkyboss.html";
            case 87:
                return "file:///android_asset/page/view/index/index-0087-tigersugarnyc.html";
            case 88:
                return "file:///android_asset/page/view/index/index-0088-mrgreenbubble.html";
            case 89:
                return "file:///android_asset/page/view/index/index-0089-dashiramen.html";
            case 90:
                return "file:///android_asset/page/view/index/index-0090-lanzhounoodlehouse.html";
            case 91:
                return "file:///android_asset/page/view/index/index-0091-kenkohibachi.html";
            case 92:
                return "file:///android_asset/page/view/index/index-0092-kumamoon.html";
            case 93:
                return "file:///android_asset/page/view/index/index-0093-moontea.html";
            case 94:
                return "file:///android_asset/page/view/index/index-0094-tastycrabhouse.html";
            case 95:
                return "file:///android_asset/page/view/index/index-0095-zionkitchen.html";
            case 96:
                return  "file:///android_asset/page/view/index/index-0096-daguricenoodle.html";
            case 97:
                return "file:///android_asset/page/view/index/index-0097-ohmochi.html";
            case 98:
                return "file:///android_asset/page/view/index/index-0098-minggarden.html";
            case 99:
                return "file:///android_asset/page/view/index/index-0099-kuteabobatea.html";
            case 100:
                return "file:///android_asset/page/view/index/index-0100-teatalk.html";
            case 101:
                return "file:///android_asset/page/view/index/index-0101-banhmitea.html";
            case 102:
                return "file:///android_asset/page/view/index/index-0102-oteabar.html";
            case 103:
                return "file:///android_asset/page/view/index/index-0103-longgardeninc.html";
            case 105:
                return "file:///android_asset/page/view/index/index-0105-edstudio.html";

            // Example: id 15 matches here and returns the same shared page as ids 19 to 22, while
            // 16, which lies between listed ids, falls to the default.
            case 32:
            case 57:
            case 15:
            case 17:
            case 40:
            case 45:
            case 51:
            case 54:
            case 61:
            case 72:
                return "file:///android_asset/page/view/index-sample.html";
            case 108:
                return "file:///android_asset/page/view/index/index-0108-sushibox.html";
             // Ids 63 and 69 are the only ones below 74 with a page of their own. Every other
             // listed id below 74 shares the sample page or gets id 23's page.
             case 63:
                  return "file:///android_asset/page/view/index/index-0063-tigersugarseattle.html";
             case 69:
                 return "file:///android_asset/page/view/index/index-0069-districtfalafel.html";
             case 107:
                 return "file:///android_asset/page/view/index/index-0107-plantcafe.html";
             case 109:
                 return "file:///android_asset/page/view/index/index-0109-colalagrindexpress.html";

            case 110:
                 return "file:///android_asset/page/view/index/index-0110-teatop.html";

            case 111:
                return "file:///android_asset/page/view/index/index-0111-snothaicafe.html";

            case 112:
                return "file:///android_asset/page/view/index/index-0112-ismaelcubabarandrestaurant.html";

            // Also reached by ids such as 0, 16, 73 or 106 if getCurrentFlavor is changed to
            // return one of them.
            default:
                return "file:///android_asset/page/view/index.html";
        }
    }

}
