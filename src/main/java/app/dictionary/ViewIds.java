package app.dictionary;

/**
 * Each constant holds the same view id resource id as its R.id field.
 */
public final class ViewIds {

    public static final int actionBar = R.id.actionBar;
    public static final int action_settings = R.id.action_settings;
    public static final int action_support = R.id.action_support;
    public static final int adImage = R.id.adImage;
    public static final int admobView = R.id.admobView;
    public static final int another = R.id.another;
    public static final int back = R.id.back;
    public static final int bottomView = R.id.bottomView;
    public static final int cab_add = R.id.cab_add;
    public static final int cab_next = R.id.cab_next;
    public static final int cab_search = R.id.cab_search;
    public static final int cab_share = R.id.cab_share;
    public static final int camera_drawer_fragment = R.id.camera_drawer_fragment;
    public static final int camera_drawer_fragment_container = R.id.camera_drawer_fragment_container;
    public static final int cancel = R.id.cancel;
    public static final int changeLayout = R.id.changeLayout;
    public static final int copy = R.id.copy;
    public static final int detail_scroll_view = R.id.detail_scroll_view;
    public static final int details = R.id.details;
    public static final int drawer_layout = R.id.drawer_layout;
    public static final int emptyView = R.id.emptyView;
    public static final int english = R.id.english;
    public static final int explanationImageView = R.id.explanationImageView;
    public static final int facebookPage = R.id.facebookPage;
    public static final int facebookShare = R.id.facebookShare;
    public static final int firstLanguage = R.id.firstLanguage;
    public static final int fontTitle = R.id.fontTitle;
    public static final int forward = R.id.forward;
    public static final int google = R.id.google;
    public static final int help_card_view_description = R.id.help_card_view_description;
    public static final int help_card_view_footer = R.id.help_card_view_footer;
    public static final int help_card_view_header = R.id.help_card_view_header;
    public static final int help_card_view_image = R.id.help_card_view_image;
    public static final int home = R.id.home;
    public static final int imageView = R.id.imageView;
    public static final int item_detail_container = R.id.item_detail_container;
    public static final int languageImageView = R.id.languageImageView;
    public static final int later = R.id.later;
    public static final int more = R.id.more;
    public static final int nameTextView = R.id.nameTextView;
    public static final int no = R.id.no;
    public static final int ok = R.id.ok;
    public static final int ourWebsite = R.id.ourWebsite;
    public static final int radioGroup = R.id.radioGroup;
    public static final int rate = R.id.rate;
    public static final int recyclerView = R.id.recyclerView;
    public static final int recycler_view = R.id.recycler_view;
    public static final int removeAds = R.id.removeAds;
    public static final int rootLayout = R.id.rootLayout;
    public static final int rootRelativeLayout = R.id.rootRelativeLayout;
    public static final int root_layout = R.id.root_layout;
    public static final int searchEditText = R.id.searchEditText;
    public static final int secondLanguage = R.id.secondLanguage;
    public static final int settings = R.id.settings;
    public static final int speakText = R.id.speakText;
    public static final int speakTranslatedText = R.id.speakTranslatedText;
    public static final int subTitle = R.id.subTitle;
    public static final int switchButton = R.id.switchButton;
    public static final int textToTranslate = R.id.textToTranslate;
    public static final int title = R.id.title;
    public static final int titleTextView = R.id.titleTextView;
    public static final int translate = R.id.translate;
    public static final int translatedText = R.id.translatedText;
    public static final int tryToConnect = R.id.tryToConnect;
    public static final int voiceSearch = R.id.voiceSearch;
    public static final int webView = R.id.webView;
    public static final int wikipedia = R.id.wikipedia;
}
