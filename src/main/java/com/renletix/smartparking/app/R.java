package com.renletix.smartparking.app;

public final class R {

    public static final class style {
        public static final int AlertDialog                                 = 0x7f0a0000;
        public static final int AnimBottom                                  = 0x7f0a0001;
        public static final int AppTheme                                    = 0x7f0a0002;
        public static final int CalendarCell                                = 0x7f0a0003;
        public static final int CalendarCell_CalendarDate                   = 0x7f0a0004;
        public static final int CalendarCell_DayHeader                      = 0x7f0a0005;
        public static final int CalendarTitle                               = 0x7f0a0006;
        public static final int CustomDialog                                = 0x7f0a0007;
        public static final int CustomProgressDialog                        = 0x7f0a0008;
        public static final int CustomProgressStyle                         = 0x7f0a0009;
        public static final int Dialog_Anim                                 = 0x7f0a000a;
        public static final int GuideDialog                                 = 0x7f0a000b;
        public static final int ImageDialog                                 = 0x7f0a000c;
        public static final int MyDialogStyleBottom                         = 0x7f0a000d;
        public static final int MyNoTitle                                   = 0x7f0a000e;
        public static final int NaviDialog                                  = 0x7f0a000f;
        public static final int NoTitle                                     = 0x7f0a0010;
        public static final int PopupAnimation                              = 0x7f0a0011;
        public static final int TextAppearance_MaterialCalendarWidget_Date  = 0x7f0a0012;
        public static final int TextAppearance_MaterialCalendarWidget_Header = 0x7f0a0013;
        public static final int TextAppearance_MaterialCalendarWidget_WeekDay = 0x7f0a0014;
        public static final int Theme_UMDefault                             = 0x7f0a0015;
        public static final int Theme_UMDialog                              = 0x7f0a0016;
        public static final int Widget                                      = 0x7f0a0017;
        public static final int customProgressBar                           = 0x7f0a0018;
        public static final int dialog                                      = 0x7f0a0019;
        public static final int mystyle                                     = 0x7f0a001a;
        public static final int umeng_socialize_action_bar_item_im          = 0x7f0a001b;
        public static final int umeng_socialize_action_bar_item_tv          = 0x7f0a001c;
        public static final int umeng_socialize_action_bar_itemlayout       = 0x7f0a001d;
        public static final int umeng_socialize_dialog_anim_fade            = 0x7f0a001e;
        public static final int umeng_socialize_dialog_animations           = 0x7f0a001f;
        public static final int umeng_socialize_divider                     = 0x7f0a0020;
        public static final int umeng_socialize_edit_padding                = 0x7f0a0021;
        public static final int umeng_socialize_list_item                   = 0x7f0a0022;
        public static final int umeng_socialize_popup_dialog                = 0x7f0a0023;
        public static final int umeng_socialize_popup_dialog_anim           = 0x7f0a0024;
        public static final int umeng_socialize_shareboard_animation        = 0x7f0a0025;
        public static final int weekName                                    = 0x7f0a0026;
    }

    public static final class styleable {
        /**
         * <p>This symbol is the offset where the {@link android.R.attr#background}
         * attribute's value can be found in the {@link #CalendarPickerView} array.
         *
         * @attr name android:background
         */
        public static final int CalendarPickerView_android_background = 0;
        /**
         * <p>This symbol is the offset where the {@link com.renletix.smartparking.app.R.attr#tsquare_dayBackground}
         * attribute's value can be found in the {@link #CalendarPickerView} array.
         *
         * @attr name com.renletix.smartparking.app:tsquare_dayBackground
         */
        public static final int CalendarPickerView_tsquare_dayBackground = 2;
        /**
         * <p>This symbol is the offset where the {@link com.renletix.smartparking.app.R.attr#tsquare_dayTextColor}
         * attribute's value can be found in the {@link #CalendarPickerView} array.
         *
         * @attr name com.renletix.smartparking.app:tsquare_dayTextColor
         */
        public static final int CalendarPickerView_tsquare_dayTextColor = 3;
        /**
         * <p>This symbol is the offset where the {@link com.renletix.smartparking.app.R.attr#tsquare_dividerColor}
         * attribute's value can be found in the {@link #CalendarPickerView} array.
         *
         * @attr name com.renletix.smartparking.app:tsquare_dividerColor
         */
        public static final int CalendarPickerView_tsquare_dividerColor = 1;
        /**
         * <p>This symbol is the offset where the {@link com.renletix.smartparking.app.R.attr#tsquare_displayHeader}
         * attribute's value can be found in the {@link #CalendarPickerView} array.
         *
         * @attr name com.renletix.smartparking.app:tsquare_displayHeader
         */
        public static final int CalendarPickerView_tsquare_displayHeader = 5;
        /**
         * <p>This symbol is the offset where the {@link com.renletix.smartparking.app.R.attr#tsquare_headerTextColor}
         * attribute's value can be found in the {@link #CalendarPickerView} array.
         *
         * @attr name com.renletix.smartparking.app:tsquare_headerTextColor
         */
        public static final int CalendarPickerView_tsquare_headerTextColor = 6;
        /**
         * <p>This symbol is the offset where the {@link com.renletix.smartparking.app.R.attr#tsquare_titleTextColor}
         * attribute's value can be found in the {@link #CalendarPickerView} array.
         *
         * @attr name com.renletix.smartparking.app:tsquare_titleTextColor
         */
        public static final int CalendarPickerView_tsquare_titleTextColor = 4;
        /**
         * <p>This symbol is the offset where the {@link com.renletix.smartparking.app.R.attr#border_color}
         * attribute's value can be found in the {@link #CircleImageView} array.
         *
         * @attr name com.renletix.smartparking.app:border_color
         */
        public static final int CircleImageView_border_color = 1;
        /**
         * <p>This symbol is the offset where the {@link com.renletix.smartparking.app.R.attr#border_width}
         * attribute's value can be found in the {@link #CircleImageView} array.
         *
         * @attr name com.renletix.smartparking.app:border_width
         */
        public static final int CircleImageView_border_width = 0;
        /**
         * <p>This symbol is the offset where the {@link com.renletix.smartparking.app.R.attr#mcv_arrowColor}
         * attribute's value can be found in the {@link #MaterialCalendarView} array.
         *
         * @attr name com.renletix.smartparking.app:mcv_arrowColor
         */
        public static final int MaterialCalendarView_mcv_arrowColor = 3;
        /**
         * <p>This symbol is the offset where the {@link com.renletix.smartparking.app.R.attr#mcv_dateTextAppearance}
         * attribute's value can be found in the {@link #MaterialCalendarView} array.
         *
         * @attr name com.renletix.smartparking.app:mcv_dateTextAppearance
         */
        public static final int MaterialCalendarView_mcv_dateTextAppearance = 0;
        /**
         * <p>This symbol is the offset where the {@link com.renletix.smartparking.app.R.attr#mcv_firstDayOfWeek}
         * attribute's value can be found in the {@link #MaterialCalendarView} array.
         *
         * @attr name com.renletix.smartparking.app:mcv_firstDayOfWeek
         */
        public static final int MaterialCalendarView_mcv_firstDayOfWeek = 11;
        /**
         * <p>This symbol is the offset where the {@link com.renletix.smartparking.app.R.attr#mcv_headerTextAppearance}
         * attribute's value can be found in the {@link #MaterialCalendarView} array.
         *
         * @attr name com.renletix.smartparking.app:mcv_headerTextAppearance
         */
        public static final int MaterialCalendarView_mcv_headerTextAppearance = 2;
        /**
         * <p>This symbol is the offset where the {@link com.renletix.smartparking.app.R.attr#mcv_leftArrowMask}
         * attribute's value can be found in the {@link #MaterialCalendarView} array.
         *
         * @attr name com.renletix.smartparking.app:mcv_leftArrowMask
         */
        public static final int MaterialCalendarView_mcv_leftArrowMask = 4;
        /**
         * <p>This symbol is the offset where the {@link com.renletix.smartparking.app.R.attr#mcv_monthLabels}
         * attribute's value can be found in the {@link #MaterialCalendarView} array.
         *
         * @attr name com.renletix.smartparking.app:mcv_monthLabels
         */
        public static final int MaterialCalendarView_mcv_monthLabels = 9;
        /**
         * <p>This symbol is the offset where the {@link com.renletix.smartparking.app.R.attr#mcv_rightArrowMask}
         * attribute's value can be found in the {@link #MaterialCalendarView} array.
         *
         * @attr name com.renletix.smartparking.app:mcv_rightArrowMask
         */
        public static final int MaterialCalendarView_mcv_rightArrowMask = 5;
        /**
         * <p>This symbol is the offset where the {@link com.renletix.smartparking.app.R.attr#mcv_selectionColor}
         * attribute's value can be found in the {@link #MaterialCalendarView} array.
         *
         * @attr name com.renletix.smartparking.app:mcv_selectionColor
         */
        public static final int MaterialCalendarView_mcv_selectionColor = 6;
        /**
         * <p>This symbol is the offset where the {@link com.renletix.smartparking.app.R.attr#mcv_showOtherDates}
         * attribute's value can be found in the {@link #MaterialCalendarView} array.
         *
         * @attr name com.renletix.smartparking.app:mcv_showOtherDates
         */
        public static final int MaterialCalendarView_mcv_showOtherDates = 7;
        /**
         * <p>This symbol is the offset where the {@link com.renletix.smartparking.app.R.attr#mcv_tileSize}
         * attribute's value can be found in the {@link #MaterialCalendarView} array.
         *
         * @attr name com.renletix.smartparking.app:mcv_tileSize
         */
        public static final int MaterialCalendarView_mcv_tileSize = 10;
        /**
         * <p>This symbol is the offset where the {@link com.renletix.smartparking.app.R.attr#mcv_weekDayLabels}
         * attribute's value can be found in the {@link #MaterialCalendarView} array.
         *
         * @attr name com.renletix.smartparking.app:mcv_weekDayLabels
         */
        public static final int MaterialCalendarView_mcv_weekDayLabels = 8;
        /**
         * <p>This symbol is the offset where the {@link com.renletix.smartparking.app.R.attr#mcv_weekDayTextAppearance}
         * attribute's value can be found in the {@link #MaterialCalendarView} array.
         *
         * @attr name com.renletix.smartparking.app:mcv_weekDayTextAppearance
         */
        public static final int MaterialCalendarView_mcv_weekDayTextAppearance = 1;
        /**
         * <p>This symbol is the offset where the {@link com.renletix.smartparking.app.R.attr#pstsDividerColor}
         * attribute's value can be found in the {@link #PagerSlidingTabStrip} array.
         *
         * @attr name com.renletix.smartparking.app:pstsDividerColor
         */
        public static final int PagerSlidingTabStrip_pstsDividerColor = 2;
        /**
         * <p>This symbol is the offset where the {@link com.renletix.smartparking.app.R.attr#pstsDividerPadding}
         * attribute's value can be found in the {@link #PagerSlidingTabStrip} array.
         *
         * @attr name com.renletix.smartparking.app:pstsDividerPadding
         */
        public static final int PagerSlidingTabStrip_pstsDividerPadding = 5;
        /**
         * <p>This symbol is the offset where the {@link com.renletix.smartparking.app.R.attr#pstsIndicatorColor}
         * attribute's value can be found in the {@link #PagerSlidingTabStrip} array.
         *
         * @attr name com.renletix.smartparking.app:pstsIndicatorColor
         */
        public static final int PagerSlidingTabStrip_pstsIndicatorColor = 0;
        /**
         * <p>This symbol is the offset where the {@link com.renletix.smartparking.app.R.attr#pstsIndicatorHeight}
         * attribute's value can be found in the {@link #PagerSlidingTabStrip} array.
         *
         * @attr name com.renletix.smartparking.app:pstsIndicatorHeight
         */
        public static final int PagerSlidingTabStrip_pstsIndicatorHeight = 3;
        /**
         * <p>This symbol is the offset where the {@link com.renletix.smartparking.app.R.attr#pstsScrollOffset}
         * attribute's value can be found in the {@link #PagerSlidingTabStrip} array.
         *
         * @attr name com.renletix.smartparking.app:pstsScrollOffset
         */
        public static final int PagerSlidingTabStrip_pstsScrollOffset = 7;
        /**
         * <p>This symbol is the offset where the {@link com.renletix.smartparking.app.R.attr#pstsShouldExpand}
         * attribute's value can be found in the {@link #PagerSlidingTabStrip} array.
         *
         * @attr name com.renletix.smartparking.app:pstsShouldExpand
         */
        public static final int PagerSlidingTabStrip_pstsShouldExpand = 9;
        /**
         * <p>This symbol is the offset where the {@link com.renletix.smartparking.app.R.attr#pstsTabBackground}
         * attribute's value can be found in the {@link #PagerSlidingTabStrip} array.
         *
         * @attr name com.renletix.smartparking.app:pstsTabBackground
         */
        public static final int PagerSlidingTabStrip_pstsTabBackground = 8;
        /**
         * <p>This symbol is the offset where the {@link com.renletix.smartparking.app.R.attr#pstsTabPaddingLeftRight}
         * attribute's value can be found in the {@link #PagerSlidingTabStrip} array.
         *
         * @attr name com.renletix.smartparking.app:pstsTabPaddingLeftRight
         */
        public static final int PagerSlidingTabStrip_pstsTabPaddingLeftRight = 6;
        /**
         * <p>This symbol is the offset where the {@link com.renletix.smartparking.app.R.attr#pstsTextAllCaps}
         * attribute's value can be found in the {@link #PagerSlidingTabStrip} array.
         *
         * @attr name com.renletix.smartparking.app:pstsTextAllCaps
         */
        public static final int PagerSlidingTabStrip_pstsTextAllCaps = 10;
        /**
         * <p>This symbol is the offset where the {@link com.renletix.smartparking.app.R.attr#pstsUnderlineColor}
         * attribute's value can be found in the {@link #PagerSlidingTabStrip} array.
         *
         * @attr name com.renletix.smartparking.app:pstsUnderlineColor
         */
        public static final int PagerSlidingTabStrip_pstsUnderlineColor = 1;
        /**
         * <p>This symbol is the offset where the {@link com.renletix.smartparking.app.R.attr#pstsUnderlineHeight}
         * attribute's value can be found in the {@link #PagerSlidingTabStrip} array.
         *
         * @attr name com.renletix.smartparking.app:pstsUnderlineHeight
         */
        public static final int PagerSlidingTabStrip_pstsUnderlineHeight = 4;
        /**
         * <p>This symbol is the offset where the {@link com.renletix.smartparking.app.R.attr#selectedTabTextColor}
         * attribute's value can be found in the {@link #PagerSlidingTabStrip} array.
         *
         * @attr name com.renletix.smartparking.app:selectedTabTextColor
         */
        public static final int PagerSlidingTabStrip_selectedTabTextColor = 11;
        public static final int calendar_cell_tsquare_state_current_month = 1;
        public static final int calendar_cell_tsquare_state_highlighted = 6;
        public static final int calendar_cell_tsquare_state_range_first = 3;
        public static final int calendar_cell_tsquare_state_range_last = 5;
        public static final int calendar_cell_tsquare_state_range_middle = 4;
        public static final int calendar_cell_tsquare_state_selectable = 0;
        public static final int calendar_cell_tsquare_state_today = 2;
        public static final int[] CalendarPickerView = {
            0x010100d4, 0x7f010032, 0x7f010033, 0x7f010034,
            0x7f010035, 0x7f010036, 0x7f010037
        };
        /**
         * Attributes that can be used with a CircleImageView.
         * <p>Includes the following attributes:</p>
         * <table>
         * <colgroup align="left" />
         * <colgroup align="left" />
         * <tr><th>Attribute</th><th>Description</th></tr>
         * <tr><td><code>{@link #CircleImageView_border_color com.renletix.smartparking.app:border_color}</code></td><td></td></tr>
         * <tr><td><code>{@link #CircleImageView_border_width com.renletix.smartparking.app:border_width}</code></td><td></td></tr>
         * </table>
         * @see #CircleImageView_border_color
         * @see #CircleImageView_border_width
         */
        public static final int[] CircleImageView = {
            0x7f010038, 0x7f010039
        };
        /**
         * Attributes that can be used with a MaterialCalendarView.
         * <p>Includes the following attributes:</p>
         * <table>
         * <colgroup align="left" />
         * <colgroup align="left" />
         * <tr><th>Attribute</th><th>Description</th></tr>
         * <tr><td><code>{@link #MaterialCalendarView_mcv_arrowColor com.renletix.smartparking.app:mcv_arrowColor}</code></td><td></td></tr>
         * <tr><td><code>{@link #MaterialCalendarView_mcv_dateTextAppearance com.renletix.smartparking.app:mcv_dateTextAppearance}</code></td><td></td></tr>
         * <tr><td><code>{@link #MaterialCalendarView_mcv_firstDayOfWeek com.renletix.smartparking.app:mcv_firstDayOfWeek}</code></td><td></td></tr>
         * <tr><td><code>{@link #MaterialCalendarView_mcv_headerTextAppearance com.renletix.smartparking.app:mcv_headerTextAppearance}</code></td><td></td></tr>
         * <tr><td><code>{@link #MaterialCalendarView_mcv_leftArrowMask com.renletix.smartparking.app:mcv_leftArrowMask}</code></td><td></td></tr>
         * <tr><td><code>{@link #MaterialCalendarView_mcv_rightArrowMask com.renletix.smartparking.app:mcv_rightArrowMask}</code></td><td></td></tr>
         * <tr><td><code>{@link #MaterialCalendarView_mcv_selectionColor com.renletix.smartparking.app:mcv_selectionColor}</code></td><td></td></tr>
         * <tr><td><code>{@link #MaterialCalendarView_mcv_showOtherDates com.renletix.smartparking.app:mcv_showOtherDates}</code></td><td></td></tr>
         * <tr><td><code>{@link #MaterialCalendarView_mcv_weekDayLabels com.renletix.smartparking.app:mcv_weekDayLabels}</code></td><td></td></tr>
         * <tr><td><code>{@link #MaterialCalendarView_mcv_monthLabels com.renletix.smartparking.app:mcv_monthLabels}</code></td><td></td></tr>
         * <tr><td><code>{@link #MaterialCalendarView_mcv_tileSize com.renletix.smartparking.app:mcv_tileSize}</code></td><td></td></tr>
         * <tr><td><code>{@link #MaterialCalendarView_mcv_weekDayTextAppearance com.renletix.smartparking.app:mcv_weekDayTextAppearance}</code></td><td></td></tr>
         * </table>
         * @see #MaterialCalendarView_mcv_arrowColor
         * @see #MaterialCalendarView_mcv_dateTextAppearance
         * @see #MaterialCalendarView_mcv_firstDayOfWeek
         * @see #MaterialCalendarView_mcv_headerTextAppearance
         * @see #MaterialCalendarView_mcv_leftArrowMask
         * @see #MaterialCalendarView_mcv_monthLabels
         * @see #MaterialCalendarView_mcv_rightArrowMask
         * @see #MaterialCalendarView_mcv_selectionColor
         * @see #MaterialCalendarView_mcv_showOtherDates
         * @see #MaterialCalendarView_mcv_tileSize
         * @see #MaterialCalendarView_mcv_weekDayLabels
         * @see #MaterialCalendarView_mcv_weekDayTextAppearance
         */
        public static final int[] MaterialCalendarView = {
            0x7f01003a, 0x7f01003b, 0x7f01003c, 0x7f01003d,
            0x7f01003e, 0x7f01003f, 0x7f010040, 0x7f010041,
            0x7f010042, 0x7f010043, 0x7f010044, 0x7f010045
        };
        /**
         * Attributes that can be used with a PagerSlidingTabStrip.
         * <p>Includes the following attributes:</p>
         * <table>
         * <colgroup align="left" />
         * <colgroup align="left" />
         * <tr><th>Attribute</th><th>Description</th></tr>
         * <tr><td><code>{@link #PagerSlidingTabStrip_pstsIndicatorColor com.renletix.smartparking.app:pstsIndicatorColor}</code></td><td></td></tr>
         * <tr><td><code>{@link #PagerSlidingTabStrip_pstsUnderlineColor com.renletix.smartparking.app:pstsUnderlineColor}</code></td><td></td></tr>
         * <tr><td><code>{@link #PagerSlidingTabStrip_pstsDividerColor com.renletix.smartparking.app:pstsDividerColor}</code></td><td></td></tr>
         * <tr><td><code>{@link #PagerSlidingTabStrip_pstsIndicatorHeight com.renletix.smartparking.app:pstsIndicatorHeight}</code></td><td></td></tr>
         * <tr><td><code>{@link #PagerSlidingTabStrip_pstsUnderlineHeight com.renletix.smartparking.app:pstsUnderlineHeight}</code></td><td></td></tr>
         * <tr><td><code>{@link #PagerSlidingTabStrip_pstsDividerPadding com.renletix.smartparking.app:pstsDividerPadding}</code></td><td></td></tr>
         * <tr><td><code>{@link #PagerSlidingTabStrip_pstsTabPaddingLeftRight com.renletix.smartparking.app:pstsTabPaddingLeftRight}</code></td><td></td></tr>
         * <tr><td><code>{@link #PagerSlidingTabStrip_pstsScrollOffset com.renletix.smartparking.app:pstsScrollOffset}</code></td><td></td></tr>
         * <tr><td><code>{@link #PagerSlidingTabStrip_pstsTabBackground com.renletix.smartparking.app:pstsTabBackground}</code></td><td></td></tr>
         * <tr><td><code>{@link #PagerSlidingTabStrip_pstsShouldExpand com.renletix.smartparking.app:pstsShouldExpand}</code></td><td></td></tr>
         * <tr><td><code>{@link #PagerSlidingTabStrip_pstsTextAllCaps com.renletix.smartparking.app:pstsTextAllCaps}</code></td><td></td></tr>
         * <tr><td><code>{@link #PagerSlidingTabStrip_selectedTabTextColor com.renletix.smartparking.app:selectedTabTextColor}</code></td><td></td></tr>
         * </table>
         * @see #PagerSlidingTabStrip_pstsIndicatorColor
         * @see #PagerSlidingTabStrip_pstsUnderlineColor
         * @see #PagerSlidingTabStrip_pstsDividerColor
         * @see #PagerSlidingTabStrip_pstsIndicatorHeight
         * @see #PagerSlidingTabStrip_pstsUnderlineHeight
         * @see #PagerSlidingTabStrip_pstsDividerPadding
         * @see #PagerSlidingTabStrip_pstsTabPaddingLeftRight
         * @see #PagerSlidingTabStrip_pstsScrollOffset
         * @see #PagerSlidingTabStrip_pstsTabBackground
         * @see #PagerSlidingTabStrip_pstsShouldExpand
         * @see #PagerSlidingTabStrip_pstsTextAllCaps
         * @see #PagerSlidingTabStrip_selectedTabTextColor
         */
        public static final int[] PagerSlidingTabStrip = {
            0x7f010046, 0x7f010047, 0x7f010048, 0x7f010049,
            0x7f01004a, 0x7f01004b, 0x7f01004c, 0x7f01004d,
            0x7f01004e, 0x7f01004f, 0x7f010050, 0x7f010051
        };
        public static final int[] calendar_cell = {
            0x7f010052, 0x7f010053, 0x7f010054, 0x7f010055,
            0x7f010056, 0x7f010057, 0x7f010058
        };
    }
}
