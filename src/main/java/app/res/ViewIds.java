package app.res;

/**
 * View resource ids. Constants named after their number hold that same number.
 */
public final class ViewIds {

    public static final int id2131362128 = 2131362128;

    public static final int id2131362929 = 2131362929;

    public static final int id2131362999 = 2131362999;

    public static final int id2131362134 = 2131362134;

    public static final int id2131362931 = 2131362931;

    public static final int id2131363027 = 2131363027;

    public static final int id2131362142 = 2131362142;

    public static final int id2131362932 = 2131362932;

    public static final int id2131363028 = 2131363028;

    /**
     * Title text of HeaderView.
     */
    public static final int contentId = 2131362179;

    public static final int id2131362933 = 2131362933;

    public static final int id2131363029 = 2131363029;

    public static final int id2131362214 = 2131362214;

    public static final int id2131362934 = 2131362934;

    public static final int id2131363041 = 2131363041;

    public static final int id2131362470 = 2131362470;

    public static final int id2131362935 = 2131362935;

    public static final int id2131363042 = 2131363042;

    public static final int id2131362536 = 2131362536;

    public static final int id2131362936 = 2131362936;

    public static final int id2131363043 = 2131363043;

    public static final int id2131362612 = 2131362612;

    public static final int id2131362937 = 2131362937;

    public static final int id2131363044 = 2131363044;

    public static final int id2131362635 = 2131362635;

    public static final int id2131362938 = 2131362938;

    public static final int id2131363095 = 2131363095;

    public static final int id2131362636 = 2131362636;

    public static final int id2131362940 = 2131362940;

    public static final int id2131363096 = 2131363096;

    public static final int id2131362637 = 2131362637;

    public static final int id2131362941 = 2131362941;

    public static final int id2131363104 = 2131363104;

    public static final int id2131362638 = 2131362638;

    public static final int id2131362942 = 2131362942;

    public static final int id2131363146 = 2131363146;

    public static final int id2131362717 = 2131362717;

    public static final int id2131362943 = 2131362943;

    public static final int id2131363147 = 2131363147;

    public static final int id2131362786 = 2131362786;

    public static final int id2131362944 = 2131362944;

    public static final int id2131363152 = 2131363152;

    public static final int id2131362807 = 2131362807;

    public static final int id2131362946 = 2131362946;

    public static final int id2131363182 = 2131363182;

    public static final int id2131362859 = 2131362859;

    public static final int id2131362948 = 2131362948;

    public static final int id2131363230 = 2131363230;

    public static final int id2131362860 = 2131362860;

    public static final int id2131362949 = 2131362949;

    public static final int id2131363343 = 2131363343;

    public static final int id2131362861 = 2131362861;

    public static final int id2131362950 = 2131362950;

    public static final int id2131363344 = 2131363344;

    public static final int id2131362883 = 2131362883;

    public static final int id2131362951 = 2131362951;

    public static final int id2131363345 = 2131363345;

    public static final int id2131362884 = 2131362884;

    public static final int id2131362952 = 2131362952;

    public static final int id2131363349 = 2131363349;

    public static final int id2131362885 = 2131362885;

    public static final int id2131362953 = 2131362953;

    public static final int id2131363380 = 2131363380;

    public static final int id2131362886 = 2131362886;

    public static final int id2131362954 = 2131362954;

    public static final int id2131363385 = 2131363385;

    public static final int id2131362887 = 2131362887;

    public static final int id2131362956 = 2131362956;

    public static final int id2131363401 = 2131363401;

    public static final int id2131362888 = 2131362888;

    public static final int id2131362958 = 2131362958;

    public static final int id2131363498 = 2131363498;

    public static final int id2131362889 = 2131362889;

    public static final int id2131362959 = 2131362959;

    public static final int id2131363589 = 2131363589;

    public static final int id2131362890 = 2131362890;

    public static final int id2131362960 = 2131362960;

    public static final int id2131363617 = 2131363617;

    public static final int id2131361848 = 2131361848;

    public static final int id2131362891 = 2131362891;

    public static final int id2131362961 = 2131362961;

    public static final int id2131363674 = 2131363674;

    public static final int id2131361849 = 2131361849;

    public static final int id2131362892 = 2131362892;

    public static final int id2131362962 = 2131362962;

    /**
     * Options container in both choice popups and button container in MessageView.
     */
    public static final int containerId = 2131361885;

    public static final int id2131362893 = 2131362893;

    public static final int id2131362963 = 2131362963;

    /**
     * Message line of ChoiceListView.
     */
    public static final int descriptionId = 2131361886;

    public static final int id2131362895 = 2131362895;

    public static final int id2131362964 = 2131362964;

    /**
     * Single text line of SimpleChoiceListView, which shows the message argument.
     */
    public static final int titleId = 2131361887;

    public static final int id2131362896 = 2131362896;

    public static final int id2131362967 = 2131362967;

    public static final int id2131361918 = 2131361918;

    /**
     * Dialing code text of a country row.
     */
    public static final int codeId = 2131362897;

    public static final int id2131362968 = 2131362968;

    public static final int id2131361919 = 2131361919;

    /**
     * Label of a country section row, not of a country item row.
     */
    public static final int countryNameId = 2131362898;

    public static final int id2131362969 = 2131362969;

    public static final int id2131361920 = 2131361920;

    /**
     * Name text of a country row.
     */
    public static final int nameId = 2131362899;

    public static final int id2131362970 = 2131362970;

    public static final int id2131361921 = 2131361921;

    /**
     * Icon that MessageView hides once a title is set.
     */
    public static final int iconId = 2131362903;

    public static final int id2131362971 = 2131362971;

    public static final int id2131361922 = 2131361922;

    /**
     * Holds the message text in MessageView.
     */
    public static final int messageId = 2131362904;

    public static final int id2131362974 = 2131362974;

    public static final int id2131361923 = 2131361923;

    /**
     * Holds the title text in MessageView, hidden until setTitle is called.
     */
    public static final int valueId = 2131362905;

    public static final int id2131362975 = 2131362975;

    public static final int id2131361924 = 2131361924;

    public static final int id2131362908 = 2131362908;

    public static final int id2131362976 = 2131362976;

    public static final int id2131361925 = 2131361925;

    public static final int id2131362911 = 2131362911;

    public static final int id2131362977 = 2131362977;

    public static final int id2131361926 = 2131361926;

    public static final int id2131362912 = 2131362912;

    /**
     * One of the three fixed option views ChoiceListView hides on creation.
     */
    public static final int optionOneId = 2131362978;

    public static final int id2131361979 = 2131361979;

    public static final int id2131362913 = 2131362913;

    /**
     * Second of the fixed option views hidden by ChoiceListView.
     */
    public static final int optionTwoId = 2131362979;

    public static final int id2131361980 = 2131361980;

    public static final int id2131362914 = 2131362914;

    public static final int id2131362980 = 2131362980;

    public static final int id2131362008 = 2131362008;

    public static final int id2131362915 = 2131362915;

    /**
     * Third of the fixed option views hidden by ChoiceListView.
     */
    public static final int optionThreeId = 2131362981;

    public static final int id2131362009 = 2131362009;

    public static final int id2131362916 = 2131362916;

    public static final int id2131362982 = 2131362982;

    public static final int id2131362010 = 2131362010;

    public static final int id2131362917 = 2131362917;

    /**
     * Headline of ChoiceListView, set from the title argument.
     */
    public static final int headlineId = 2131362983;

    public static final int id2131362013 = 2131362013;

    public static final int id2131362918 = 2131362918;

    public static final int id2131362984 = 2131362984;

    public static final int id2131362014 = 2131362014;

    public static final int id2131362919 = 2131362919;

    public static final int id2131362986 = 2131362986;

    public static final int id2131362015 = 2131362015;

    public static final int id2131362921 = 2131362921;

    public static final int id2131362987 = 2131362987;

    public static final int id2131362016 = 2131362016;

    public static final int id2131362924 = 2131362924;

    public static final int id2131362988 = 2131362988;

    public static final int id2131362084 = 2131362084;

    public static final int id2131362926 = 2131362926;

    public static final int id2131362989 = 2131362989;

    public static final int id2131362120 = 2131362120;

    public static final int id2131362927 = 2131362927;

    public static final int id2131362992 = 2131362992;

    public static final int id2131362121 = 2131362121;

    public static final int id2131362928 = 2131362928;

    public static final int id2131362993 = 2131362993;
}
