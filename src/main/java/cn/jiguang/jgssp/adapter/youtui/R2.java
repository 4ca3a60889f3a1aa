/*
 * Holds int identifiers for the Android resources this adapter package refers to, sorted into one
 * nested class per resource kind: animations, attributes, booleans, colors, dimensions, drawables,
 * view ids, integers, layouts, strings, styles and styleable indices. Each constant carries the
 * androidx annotation for its kind, so lint can flag a value passed where another kind is
 * expected, such as a color id handed to a method that takes a layout. Every field is a public
 * static final int with a literal value, and the values run from 1 in anim up to 1757 at the end
 * of styleable with each number used once, so no two constants anywhere in the class collide.
 * Nothing here holds state or runs code, and nothing depends on call order. Constants are only
 * read, by name.
 */
package cn.jiguang.jgssp.adapter.youtui;

import androidx.annotation.AnimRes;
import androidx.annotation.AttrRes;
import androidx.annotation.BoolRes;
import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.annotation.IntegerRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.StringRes;
import androidx.annotation.StyleRes;
import androidx.annotation.StyleableRes;

/**
 * Outer holder for the nested resource-kind classes; it declares no members of its own. Because
 * each field is a compile-time constant, Java copies its value into every class that reads it. If
 * a number here changes, every class that uses it must be recompiled, or it keeps the old number.
 * Names repeat across nested classes, for example icon in both attr and id, so a reference must
 * always name the nested class as well, as in R2.id.icon.
 */
public final class R2 {

    /**
     * Animation resource constants, numbered 1 to 14 in declaration order. Field names are sorted
     * as plain text, so all the abc_ entries come before the two adsuyi_ entries.
     */
    public static final class anim {
        /**
         * First value of the whole numbering. Each later constant in declaration order adds one,
         * up to the end of style at 1325, and styleable then covers 1326 to 1757. The trailing
         * comment on each field gives the same value in hex, here 1 is 0x1.
         */
        @AnimRes
        public static final int abc_fade_in = 1; // 0x1
        @AnimRes
        public static final int abc_fade_out = 2; // 0x2
        @AnimRes
        public static final int abc_grow_fade_in_from_bottom = 3; // 0x3
        @AnimRes
        public static final int abc_popup_enter = 4; // 0x4
        @AnimRes
        public static final int abc_popup_exit = 5; // 0x5
        @AnimRes
        public static final int abc_shrink_fade_out_from_bottom = 6; // 0x6
        @AnimRes
        public static final int abc_slide_in_bottom = 7; // 0x7
        @AnimRes
        public static final int abc_slide_in_top = 8; // 0x8
        @AnimRes
        public static final int abc_slide_out_bottom = 9; // 0x9
        @AnimRes
        public static final int abc_slide_out_top = 10; // 0xa
        @AnimRes
        public static final int abc_tooltip_enter = 11; // 0xb
        @AnimRes
        public static final int abc_tooltip_exit = 12; // 0xc
        /**
         * The last two animation constants are 13 and 14. attr continues the count at 15, so the
         * kinds never share a number.
         */
        @AnimRes
        public static final int adsuyi_alpha_enter = 13; // 0xd
        @AnimRes
        public static final int adsuyi_alpha_exit = 14; // 0xe
    }

    /**
     * Attribute constants from 15 to 302, which makes 288 fields. Names are sorted by character
     * code, so uppercase letters sort before lowercase ones, and the value order follows that
     * sort.
     */
    public static final class attr {
        /**
         * 15 is the last anim value 14 plus one. This carry-over between nested classes is what
         * keeps every value in R2 unique.
         */
        @AttrRes
        public static final int actionBarDivider = 15; // 0xf
        @AttrRes
        public static final int actionBarItemBackground = 16; // 0x10
        @AttrRes
        public static final int actionBarPopupTheme = 17; // 0x11
        @AttrRes
        public static final int actionBarSize = 18; // 0x12
        @AttrRes
        public static final int actionBarSplitStyle = 19; // 0x13
        @AttrRes
        public static final int actionBarStyle = 20; // 0x14
        @AttrRes
        public static final int actionBarTabBarStyle = 21; // 0x15
        @AttrRes
        public static final int actionBarTabStyle = 22; // 0x16
        @AttrRes
        public static final int actionBarTabTextStyle = 23; // 0x17
        @AttrRes
        public static final int actionBarTheme = 24; // 0x18
        @AttrRes
        public static final int actionBarWidgetTheme = 25; // 0x19
        @AttrRes
        public static final int actionButtonStyle = 26; // 0x1a
        @AttrRes
        public static final int actionDropDownStyle = 27; // 0x1b
        @AttrRes
        public static final int actionLayout = 28; // 0x1c
        @AttrRes
        public static final int actionMenuTextAppearance = 29; // 0x1d
        @AttrRes
        public static final int actionMenuTextColor = 30; // 0x1e
        @AttrRes
        public static final int actionModeBackground = 31; // 0x1f
        @AttrRes
        public static final int actionModeCloseButtonStyle = 32; // 0x20
        @AttrRes
        public static final int actionModeCloseDrawable = 33; // 0x21
        @AttrRes
        public static final int actionModeCopyDrawable = 34; // 0x22
        @AttrRes
        public static final int actionModeCutDrawable = 35; // 0x23
        @AttrRes
        public static final int actionModeFindDrawable = 36; // 0x24
        @AttrRes
        public static final int actionModePasteDrawable = 37; // 0x25
        @AttrRes
        public static final int actionModePopupWindowStyle = 38; // 0x26
        @AttrRes
        public static final int actionModeSelectAllDrawable = 39; // 0x27
        @AttrRes
        public static final int actionModeShareDrawable = 40; // 0x28
        @AttrRes
        public static final int actionModeSplitBackground = 41; // 0x29
        @AttrRes
        public static final int actionModeStyle = 42; // 0x2a
        @AttrRes
        public static final int actionModeWebSearchDrawable = 43; // 0x2b
        @AttrRes
        public static final int actionOverflowButtonStyle = 44; // 0x2c
        @AttrRes
        public static final int actionOverflowMenuStyle = 45; // 0x2d
        @AttrRes
        public static final int actionProviderClass = 46; // 0x2e
        @AttrRes
        public static final int actionViewClass = 47; // 0x2f
        @AttrRes
        public static final int activityChooserViewStyle = 48; // 0x30
        /**
         * The four adsuyi_ attributes hold 49 to 52. The styleable indices that reuse these
         * attribute names are separate constants, 1754 to 1757 at the very end of the file. An
         * attr value and a styleable value for the same name are never the same number.
         */
        @AttrRes
        public static final int adsuyi_bg_color = 49; // 0x31
        @AttrRes
        public static final int adsuyi_color = 50; // 0x32
        @AttrRes
        public static final int adsuyi_corner_radius = 51; // 0x33
        @AttrRes
        public static final int adsuyi_width = 52; // 0x34
        @AttrRes
        public static final int alertDialogButtonGroupStyle = 53; // 0x35
        @AttrRes
        public static final int alertDialogCenterButtons = 54; // 0x36
        @AttrRes
        public static final int alertDialogStyle = 55; // 0x37
        @AttrRes
        public static final int alertDialogTheme = 56; // 0x38
        @AttrRes
        public static final int allowStacking = 57; // 0x39
        @AttrRes
        public static final int alpha = 58; // 0x3a
        @AttrRes
        public static final int alphabeticModifiers = 59; // 0x3b
        @AttrRes
        public static final int arrowHeadLength = 60; // 0x3c
        @AttrRes
        public static final int arrowShaftLength = 61; // 0x3d
        @AttrRes
        public static final int autoCompleteTextViewStyle = 62; // 0x3e
        @AttrRes
        public static final int autoSizeMaxTextSize = 63; // 0x3f
        @AttrRes
        public static final int autoSizeMinTextSize = 64; // 0x40
        @AttrRes
        public static final int autoSizePresetSizes = 65; // 0x41
        @AttrRes
        public static final int autoSizeStepGranularity = 66; // 0x42
        @AttrRes
        public static final int autoSizeTextType = 67; // 0x43
        /**
         * attr background is 68, while the index ActionBar_background in styleable is 1326. Code
         * that reads an attribute out of a styled set must use the styleable constant, not this
         * one.
         */
        @AttrRes
        public static final int background = 68; // 0x44
        @AttrRes
        public static final int backgroundSplit = 69; // 0x45
        @AttrRes
        public static final int backgroundStacked = 70; // 0x46
        @AttrRes
        public static final int backgroundTint = 71; // 0x47
        @AttrRes
        public static final int backgroundTintMode = 72; // 0x48
        @AttrRes
        public static final int barLength = 73; // 0x49
        @AttrRes
        public static final int borderlessButtonStyle = 74; // 0x4a
        @AttrRes
        public static final int buttonBarButtonStyle = 75; // 0x4b
        @AttrRes
        public static final int buttonBarNegativeButtonStyle = 76; // 0x4c
        @AttrRes
        public static final int buttonBarNeutralButtonStyle = 77; // 0x4d
        @AttrRes
        public static final int buttonBarPositiveButtonStyle = 78; // 0x4e
        @AttrRes
        public static final int buttonBarStyle = 79; // 0x4f
        @AttrRes
        public static final int buttonGravity = 80; // 0x50
        @AttrRes
        public static final int buttonIconDimen = 81; // 0x51
        @AttrRes
        public static final int buttonPanelSideLayout = 82; // 0x52
        @AttrRes
        public static final int buttonStyle = 83; // 0x53
        @AttrRes
        public static final int buttonStyleSmall = 84; // 0x54
        @AttrRes
        public static final int buttonTint = 85; // 0x55
        @AttrRes
        public static final int buttonTintMode = 86; // 0x56
        @AttrRes
        public static final int checkboxStyle = 87; // 0x57
        @AttrRes
        public static final int checkedTextViewStyle = 88; // 0x58
        @AttrRes
        public static final int closeIcon = 89; // 0x59
        @AttrRes
        public static final int closeItemLayout = 90; // 0x5a
        @AttrRes
        public static final int collapseContentDescription = 91; // 0x5b
        @AttrRes
        public static final int collapseIcon = 92; // 0x5c
        /**
         * attr color is 93, and color in this class is a field name, not a color value. Color
         * resources live in the separate color class with their own numbers.
         */
        @AttrRes
        public static final int color = 93; // 0x5d
        /**
         * attr colorAccent is 94, while color.colorAccent is 346 and AppCompatTheme_colorAccent is
         * 1459. All three share a name but hold different values, so the nested class chosen
         * decides which one a reference gets.
         */
        @AttrRes
        public static final int colorAccent = 94; // 0x5e
        @AttrRes
        public static final int colorBackgroundFloating = 95; // 0x5f
        @AttrRes
        public static final int colorButtonNormal = 96; // 0x60
        @AttrRes
        public static final int colorControlActivated = 97; // 0x61
        @AttrRes
        public static final int colorControlHighlight = 98; // 0x62
        @AttrRes
        public static final int colorControlNormal = 99; // 0x63
        @AttrRes
        public static final int colorError = 100; // 0x64
        @AttrRes
        public static final int colorPrimary = 101; // 0x65
        @AttrRes
        public static final int colorPrimaryDark = 102; // 0x66
        @AttrRes
        public static final int colorSwitchThumbNormal = 103; // 0x67
        @AttrRes
        public static final int commitIcon = 104; // 0x68
        @AttrRes
        public static final int contentDescription = 105; // 0x69
        @AttrRes
        public static final int contentInsetEnd = 106; // 0x6a
        @AttrRes
        public static final int contentInsetEndWithActions = 107; // 0x6b
        @AttrRes
        public static final int contentInsetLeft = 108; // 0x6c
        @AttrRes
        public static final int contentInsetRight = 109; // 0x6d
        @AttrRes
        public static final int contentInsetStart = 110; // 0x6e
        @AttrRes
        public static final int contentInsetStartWithNavigation = 111; // 0x6f
        @AttrRes
        public static final int controlBackground = 112; // 0x70
        @AttrRes
        public static final int coordinatorLayoutStyle = 113; // 0x71
        @AttrRes
        public static final int customNavigationLayout = 114; // 0x72
        @AttrRes
        public static final int defaultQueryHint = 115; // 0x73
        @AttrRes
        public static final int dialogCornerRadius = 116; // 0x74
        @AttrRes
        public static final int dialogPreferredPadding = 117; // 0x75
        @AttrRes
        public static final int dialogTheme = 118; // 0x76
        @AttrRes
        public static final int displayOptions = 119; // 0x77
        @AttrRes
        public static final int divider = 120; // 0x78
        @AttrRes
        public static final int dividerHorizontal = 121; // 0x79
        @AttrRes
        public static final int dividerPadding = 122; // 0x7a
        @AttrRes
        public static final int dividerVertical = 123; // 0x7b
        @AttrRes
        public static final int drawableSize = 124; // 0x7c
        @AttrRes
        public static final int drawerArrowStyle = 125; // 0x7d
        /**
         * dropDownListViewStyle (126) comes before dropdownListPreferredItemHeight (127) because
         * the uppercase D sorts before the lowercase d.
         */
        @AttrRes
        public static final int dropDownListViewStyle = 126; // 0x7e
        @AttrRes
        public static final int dropdownListPreferredItemHeight = 127; // 0x7f
        @AttrRes
        public static final int editTextBackground = 128; // 0x80
        @AttrRes
        public static final int editTextColor = 129; // 0x81
        @AttrRes
        public static final int editTextStyle = 130; // 0x82
        @AttrRes
        public static final int elevation = 131; // 0x83
        @AttrRes
        public static final int expandActivityOverflowButtonDrawable = 132; // 0x84
        @AttrRes
        public static final int firstBaselineToTopHeight = 133; // 0x85
        @AttrRes
        public static final int font = 134; // 0x86
        @AttrRes
        public static final int fontFamily = 135; // 0x87
        @AttrRes
        public static final int fontProviderAuthority = 136; // 0x88
        @AttrRes
        public static final int fontProviderCerts = 137; // 0x89
        @AttrRes
        public static final int fontProviderFetchStrategy = 138; // 0x8a
        @AttrRes
        public static final int fontProviderFetchTimeout = 139; // 0x8b
        @AttrRes
        public static final int fontProviderPackage = 140; // 0x8c
        @AttrRes
        public static final int fontProviderQuery = 141; // 0x8d
        @AttrRes
        public static final int fontStyle = 142; // 0x8e
        @AttrRes
        public static final int fontVariationSettings = 143; // 0x8f
        @AttrRes
        public static final int fontWeight = 144; // 0x90
        @AttrRes
        public static final int gapBetweenBars = 145; // 0x91
        @AttrRes
        public static final int goIcon = 146; // 0x92
        @AttrRes
        public static final int height = 147; // 0x93
        @AttrRes
        public static final int hideOnContentScroll = 148; // 0x94
        @AttrRes
        public static final int homeAsUpIndicator = 149; // 0x95
        @AttrRes
        public static final int homeLayout = 150; // 0x96
        @AttrRes
        public static final int icon = 151; // 0x97
        @AttrRes
        public static final int iconTint = 152; // 0x98
        @AttrRes
        public static final int iconTintMode = 153; // 0x99
        @AttrRes
        public static final int iconifiedByDefault = 154; // 0x9a
        @AttrRes
        public static final int imageButtonStyle = 155; // 0x9b
        @AttrRes
        public static final int indeterminateProgressStyle = 156; // 0x9c
        @AttrRes
        public static final int initialActivityCount = 157; // 0x9d
        @AttrRes
        public static final int isLightTheme = 158; // 0x9e
        @AttrRes
        public static final int itemPadding = 159; // 0x9f
        @AttrRes
        public static final int keylines = 160; // 0xa0
        @AttrRes
        public static final int lastBaselineToBottomHeight = 161; // 0xa1
        @AttrRes
        public static final int layout = 162; // 0xa2
        @AttrRes
        public static final int layout_anchor = 163; // 0xa3
        @AttrRes
        public static final int layout_anchorGravity = 164; // 0xa4
        @AttrRes
        public static final int layout_behavior = 165; // 0xa5
        @AttrRes
        public static final int layout_dodgeInsetEdges = 166; // 0xa6
        @AttrRes
        public static final int layout_insetEdge = 167; // 0xa7
        @AttrRes
        public static final int layout_keyline = 168; // 0xa8
        @AttrRes
        public static final int lineHeight = 169; // 0xa9
        @AttrRes
        public static final int listChoiceBackgroundIndicator = 170; // 0xaa
        @AttrRes
        public static final int listDividerAlertDialog = 171; // 0xab
        @AttrRes
        public static final int listItemLayout = 172; // 0xac
        @AttrRes
        public static final int listLayout = 173; // 0xad
        @AttrRes
        public static final int listMenuViewStyle = 174; // 0xae
        @AttrRes
        public static final int listPopupWindowStyle = 175; // 0xaf
        @AttrRes
        public static final int listPreferredItemHeight = 176; // 0xb0
        @AttrRes
        public static final int listPreferredItemHeightLarge = 177; // 0xb1
        @AttrRes
        public static final int listPreferredItemHeightSmall = 178; // 0xb2
        @AttrRes
        public static final int listPreferredItemPaddingLeft = 179; // 0xb3
        @AttrRes
        public static final int listPreferredItemPaddingRight = 180; // 0xb4
        @AttrRes
        public static final int logo = 181; // 0xb5
        @AttrRes
        public static final int logoDescription = 182; // 0xb6
        @AttrRes
        public static final int maxButtonHeight = 183; // 0xb7
        @AttrRes
        public static final int measureWithLargestChild = 184; // 0xb8
        @AttrRes
        public static final int multiChoiceItemLayout = 185; // 0xb9
        @AttrRes
        public static final int navigationContentDescription = 186; // 0xba
        @AttrRes
        public static final int navigationIcon = 187; // 0xbb
        @AttrRes
        public static final int navigationMode = 188; // 0xbc
        /**
         * The three nm_riv_tile_mode attributes are 189 to 191. Their matching styleable indices
         * under NMRoundedImageView are 1640 to 1642.
         */
        @AttrRes
        public static final int nm_riv_tile_mode = 189; // 0xbd
        @AttrRes
        public static final int nm_riv_tile_mode_x = 190; // 0xbe
        @AttrRes
        public static final int nm_riv_tile_mode_y = 191; // 0xbf
        @AttrRes
        public static final int numericModifiers = 192; // 0xc0
        @AttrRes
        public static final int overlapAnchor = 193; // 0xc1
        @AttrRes
        public static final int paddingBottomNoButtons = 194; // 0xc2
        @AttrRes
        public static final int paddingEnd = 195; // 0xc3
        @AttrRes
        public static final int paddingStart = 196; // 0xc4
        @AttrRes
        public static final int paddingTopNoTitle = 197; // 0xc5
        @AttrRes
        public static final int panelBackground = 198; // 0xc6
        @AttrRes
        public static final int panelMenuListTheme = 199; // 0xc7
        @AttrRes
        public static final int panelMenuListWidth = 200; // 0xc8
        @AttrRes
        public static final int popupMenuStyle = 201; // 0xc9
        @AttrRes
        public static final int popupTheme = 202; // 0xca
        @AttrRes
        public static final int popupWindowStyle = 203; // 0xcb
        @AttrRes
        public static final int preserveIconSpacing = 204; // 0xcc
        @AttrRes
        public static final int progressBarPadding = 205; // 0xcd
        @AttrRes
        public static final int progressBarStyle = 206; // 0xce
        @AttrRes
        public static final int queryBackground = 207; // 0xcf
        @AttrRes
        public static final int queryHint = 208; // 0xd0
        @AttrRes
        public static final int radioButtonStyle = 209; // 0xd1
        @AttrRes
        public static final int ratingBarStyle = 210; // 0xd2
        @AttrRes
        public static final int ratingBarStyleIndicator = 211; // 0xd3
        @AttrRes
        public static final int ratingBarStyleSmall = 212; // 0xd4
        /**
         * The riv_ attributes hold 213 to 221. The NMRoundedImageView styleable group reuses these
         * names at 1643 to 1651.
         */
        @AttrRes
        public static final int riv_border_color = 213; // 0xd5
        @AttrRes
        public static final int riv_border_width = 214; // 0xd6
        @AttrRes
        public static final int riv_corner_radius = 215; // 0xd7
        @AttrRes
        public static final int riv_corner_radius_bottom_left = 216; // 0xd8
        @AttrRes
        public static final int riv_corner_radius_bottom_right = 217; // 0xd9
        @AttrRes
        public static final int riv_corner_radius_top_left = 218; // 0xda
        @AttrRes
        public static final int riv_corner_radius_top_right = 219; // 0xdb
        @AttrRes
        public static final int riv_mutate_background = 220; // 0xdc
        @AttrRes
        public static final int riv_oval = 221; // 0xdd
        @AttrRes
        public static final int searchHintIcon = 222; // 0xde
        @AttrRes
        public static final int searchIcon = 223; // 0xdf
        @AttrRes
        public static final int searchViewStyle = 224; // 0xe0
        @AttrRes
        public static final int seekBarStyle = 225; // 0xe1
        @AttrRes
        public static final int selectableItemBackground = 226; // 0xe2
        @AttrRes
        public static final int selectableItemBackgroundBorderless = 227; // 0xe3
        @AttrRes
        public static final int showAsAction = 228; // 0xe4
        @AttrRes
        public static final int showDividers = 229; // 0xe5
        @AttrRes
        public static final int showText = 230; // 0xe6
        @AttrRes
        public static final int showTitle = 231; // 0xe7
        @AttrRes
        public static final int singleChoiceItemLayout = 232; // 0xe8
        @AttrRes
        public static final int spinBars = 233; // 0xe9
        @AttrRes
        public static final int spinnerDropDownItemStyle = 234; // 0xea
        @AttrRes
        public static final int spinnerStyle = 235; // 0xeb
        @AttrRes
        public static final int splitTrack = 236; // 0xec
        @AttrRes
        public static final int srcCompat = 237; // 0xed
        @AttrRes
        public static final int state_above_anchor = 238; // 0xee
        @AttrRes
        public static final int statusBarBackground = 239; // 0xef
        @AttrRes
        public static final int subMenuArrow = 240; // 0xf0
        @AttrRes
        public static final int submitBackground = 241; // 0xf1
        @AttrRes
        public static final int subtitle = 242; // 0xf2
        @AttrRes
        public static final int subtitleTextAppearance = 243; // 0xf3
        @AttrRes
        public static final int subtitleTextColor = 244; // 0xf4
        @AttrRes
        public static final int subtitleTextStyle = 245; // 0xf5
        @AttrRes
        public static final int suggestionRowLayout = 246; // 0xf6
        @AttrRes
        public static final int switchMinWidth = 247; // 0xf7
        @AttrRes
        public static final int switchPadding = 248; // 0xf8
        @AttrRes
        public static final int switchStyle = 249; // 0xf9
        @AttrRes
        public static final int switchTextAppearance = 250; // 0xfa
        @AttrRes
        public static final int textAllCaps = 251; // 0xfb
        @AttrRes
        public static final int textAppearanceLargePopupMenu = 252; // 0xfc
        @AttrRes
        public static final int textAppearanceListItem = 253; // 0xfd
        @AttrRes
        public static final int textAppearanceListItemSecondary = 254; // 0xfe
        /**
         * 255 is the largest value with a two-digit hex comment (0xff). The next field, 256, is
         * the first at 0x100. The decimal value is the one the code uses, and the hex is only a
         * note.
         */
        @AttrRes
        public static final int textAppearanceListItemSmall = 255; // 0xff
        /**
         * 256 (0x100) is one past 255, with no gap, so the count stays unbroken across the byte
         * boundary.
         */
        @AttrRes
        public static final int textAppearancePopupMenuHeader = 256; // 0x100
        @AttrRes
        public static final int textAppearanceSearchResultSubtitle = 257; // 0x101
        @AttrRes
        public static final int textAppearanceSearchResultTitle = 258; // 0x102
        @AttrRes
        public static final int textAppearanceSmallPopupMenu = 259; // 0x103
        @AttrRes
        public static final int textColorAlertDialogListItem = 260; // 0x104
        @AttrRes
        public static final int textColorSearchUrl = 261; // 0x105
        @AttrRes
        public static final int theme = 262; // 0x106
        @AttrRes
        public static final int thickness = 263; // 0x107
        @AttrRes
        public static final int thumbTextPadding = 264; // 0x108
        @AttrRes
        public static final int thumbTint = 265; // 0x109
        @AttrRes
        public static final int thumbTintMode = 266; // 0x10a
        @AttrRes
        public static final int tickMark = 267; // 0x10b
        @AttrRes
        public static final int tickMarkTint = 268; // 0x10c
        @AttrRes
        public static final int tickMarkTintMode = 269; // 0x10d
        @AttrRes
        public static final int tint = 270; // 0x10e
        @AttrRes
        public static final int tintMode = 271; // 0x10f
        @AttrRes
        public static final int title = 272; // 0x110
        @AttrRes
        public static final int titleMargin = 273; // 0x111
        @AttrRes
        public static final int titleMarginBottom = 274; // 0x112
        @AttrRes
        public static final int titleMarginEnd = 275; // 0x113
        @AttrRes
        public static final int titleMarginStart = 276; // 0x114
        @AttrRes
        public static final int titleMarginTop = 277; // 0x115
        @AttrRes
        public static final int titleMargins = 278; // 0x116
        @AttrRes
        public static final int titleTextAppearance = 279; // 0x117
        @AttrRes
        public static final int titleTextColor = 280; // 0x118
        @AttrRes
        public static final int titleTextStyle = 281; // 0x119
        @AttrRes
        public static final int toolbarNavigationButtonStyle = 282; // 0x11a
        @AttrRes
        public static final int toolbarStyle = 283; // 0x11b
        @AttrRes
        public static final int tooltipForegroundColor = 284; // 0x11c
        @AttrRes
        public static final int tooltipFrameBackground = 285; // 0x11d
        @AttrRes
        public static final int tooltipText = 286; // 0x11e
        @AttrRes
        public static final int track = 287; // 0x11f
        @AttrRes
        public static final int trackTint = 288; // 0x120
        @AttrRes
        public static final int trackTintMode = 289; // 0x121
        @AttrRes
        public static final int ttcIndex = 290; // 0x122
        @AttrRes
        public static final int viewInflaterClass = 291; // 0x123
        @AttrRes
        public static final int voiceIcon = 292; // 0x124
        @AttrRes
        public static final int windowActionBar = 293; // 0x125
        @AttrRes
        public static final int windowActionBarOverlay = 294; // 0x126
        @AttrRes
        public static final int windowActionModeOverlay = 295; // 0x127
        @AttrRes
        public static final int windowFixedHeightMajor = 296; // 0x128
        @AttrRes
        public static final int windowFixedHeightMinor = 297; // 0x129
        @AttrRes
        public static final int windowFixedWidthMajor = 298; // 0x12a
        @AttrRes
        public static final int windowFixedWidthMinor = 299; // 0x12b
        @AttrRes
        public static final int windowMinWidthMajor = 300; // 0x12c
        @AttrRes
        public static final int windowMinWidthMinor = 301; // 0x12d
        /**
         * windowNoTitle is 302, the last attribute. bool starts at 303.
         */
        @AttrRes
        public static final int windowNoTitle = 302; // 0x12e
    }

    /**
     * Boolean resource constants, only three of them: 303, 304 and 305.
     */
    public static final class bool {
        @BoolRes
        public static final int abc_action_bar_embed_tabs = 303; // 0x12f
        @BoolRes
        public static final int abc_allow_stacked_button_bar = 304; // 0x130
        @BoolRes
        public static final int abc_config_actionMenuItemAllCaps = 305; // 0x131
    }

    /**
     * Color resource constants from 306 to 404, which makes 99 fields. Their values don't overlap
     * the attr constants that share names, such as colorPrimary.
     */
    public static final class color {
        @ColorRes
        public static final int abc_background_cache_hint_selector_material_dark = 306; // 0x132
        @ColorRes
        public static final int abc_background_cache_hint_selector_material_light = 307; // 0x133
        @ColorRes
        public static final int abc_btn_colored_borderless_text_material = 308; // 0x134
        @ColorRes
        public static final int abc_btn_colored_text_material = 309; // 0x135
        @ColorRes
        public static final int abc_color_highlight_material = 310; // 0x136
        @ColorRes
        public static final int abc_hint_foreground_material_dark = 311; // 0x137
        @ColorRes
        public static final int abc_hint_foreground_material_light = 312; // 0x138
        @ColorRes
        public static final int abc_input_method_navigation_guard = 313; // 0x139
        @ColorRes
        public static final int abc_primary_text_disable_only_material_dark = 314; // 0x13a
        @ColorRes
        public static final int abc_primary_text_disable_only_material_light = 315; // 0x13b
        @ColorRes
        public static final int abc_primary_text_material_dark = 316; // 0x13c
        @ColorRes
        public static final int abc_primary_text_material_light = 317; // 0x13d
        @ColorRes
        public static final int abc_search_url_text = 318; // 0x13e
        @ColorRes
        public static final int abc_search_url_text_normal = 319; // 0x13f
        @ColorRes
        public static final int abc_search_url_text_pressed = 320; // 0x140
        @ColorRes
        public static final int abc_search_url_text_selected = 321; // 0x141
        @ColorRes
        public static final int abc_secondary_text_material_dark = 322; // 0x142
        @ColorRes
        public static final int abc_secondary_text_material_light = 323; // 0x143
        @ColorRes
        public static final int abc_tint_btn_checkable = 324; // 0x144
        @ColorRes
        public static final int abc_tint_default = 325; // 0x145
        @ColorRes
        public static final int abc_tint_edittext = 326; // 0x146
        @ColorRes
        public static final int abc_tint_seek_thumb = 327; // 0x147
        @ColorRes
        public static final int abc_tint_spinner = 328; // 0x148
        @ColorRes
        public static final int abc_tint_switch_track = 329; // 0x149
        @ColorRes
        public static final int accent_material_dark = 330; // 0x14a
        @ColorRes
        public static final int accent_material_light = 331; // 0x14b
        /**
         * The two adsuyi_ colors sit at 332 and 333, between accent_material_light and
         * background_floating_material_dark, because their place in the order comes from the name
         * sort.
         */
        @ColorRes
        public static final int adsuyi_colorPrimary = 332; // 0x14c
        @ColorRes
        public static final int adsuyi_colorSecondary = 333; // 0x14d
        @ColorRes
        public static final int background_floating_material_dark = 334; // 0x14e
        @ColorRes
        public static final int background_floating_material_light = 335; // 0x14f
        @ColorRes
        public static final int background_material_dark = 336; // 0x150
        @ColorRes
        public static final int background_material_light = 337; // 0x151
        @ColorRes
        public static final int bright_foreground_disabled_material_dark = 338; // 0x152
        @ColorRes
        public static final int bright_foreground_disabled_material_light = 339; // 0x153
        @ColorRes
        public static final int bright_foreground_inverse_material_dark = 340; // 0x154
        @ColorRes
        public static final int bright_foreground_inverse_material_light = 341; // 0x155
        @ColorRes
        public static final int bright_foreground_material_dark = 342; // 0x156
        @ColorRes
        public static final int bright_foreground_material_light = 343; // 0x157
        @ColorRes
        public static final int button_material_dark = 344; // 0x158
        @ColorRes
        public static final int button_material_light = 345; // 0x159
        /**
         * color colorAccent is 346. The attribute with the same name is attr.colorAccent at 94.
         */
        @ColorRes
        public static final int colorAccent = 346; // 0x15a
        @ColorRes
        public static final int colorPrimary = 347; // 0x15b
        @ColorRes
        public static final int colorPrimaryDark = 348; // 0x15c
        @ColorRes
        public static final int dim_foreground_disabled_material_dark = 349; // 0x15d
        @ColorRes
        public static final int dim_foreground_disabled_material_light = 350; // 0x15e
        @ColorRes
        public static final int dim_foreground_material_dark = 351; // 0x15f
        @ColorRes
        public static final int dim_foreground_material_light = 352; // 0x160
        @ColorRes
        public static final int error_color_material_dark = 353; // 0x161
        @ColorRes
        public static final int error_color_material_light = 354; // 0x162
        @ColorRes
        public static final int foreground_material_dark = 355; // 0x163
        @ColorRes
        public static final int foreground_material_light = 356; // 0x164
        @ColorRes
        public static final int highlighted_text_material_dark = 357; // 0x165
        @ColorRes
        public static final int highlighted_text_material_light = 358; // 0x166
        @ColorRes
        public static final int material_blue_grey_800 = 359; // 0x167
        @ColorRes
        public static final int material_blue_grey_900 = 360; // 0x168
        @ColorRes
        public static final int material_blue_grey_950 = 361; // 0x169
        @ColorRes
        public static final int material_deep_teal_200 = 362; // 0x16a
        @ColorRes
        public static final int material_deep_teal_500 = 363; // 0x16b
        @ColorRes
        public static final int material_grey_100 = 364; // 0x16c
        @ColorRes
        public static final int material_grey_300 = 365; // 0x16d
        /**
         * material_grey_50 (366) falls between grey_300 (365) and grey_600 (367). Names are
         * compared character by character, so '5' sorts after '3' and before '6', and the numeric
         * meaning of the suffix plays no part.
         */
        @ColorRes
        public static final int material_grey_50 = 366; // 0x16e
        @ColorRes
        public static final int material_grey_600 = 367; // 0x16f
        @ColorRes
        public static final int material_grey_800 = 368; // 0x170
        @ColorRes
        public static final int material_grey_850 = 369; // 0x171
        @ColorRes
        public static final int material_grey_900 = 370; // 0x172
        /**
         * The four nm_ colors are 371 to 374. Their names sort after material_ and before
         * notification_.
         */
        @ColorRes
        public static final int nm_black = 371; // 0x173
        @ColorRes
        public static final int nm_golden = 372; // 0x174
        @ColorRes
        public static final int nm_red = 373; // 0x175
        @ColorRes
        public static final int nm_white = 374; // 0x176
        @ColorRes
        public static final int notification_action_color_filter = 375; // 0x177
        @ColorRes
        public static final int notification_icon_bg_color = 376; // 0x178
        @ColorRes
        public static final int notification_material_background_media_default_color = 377; // 0x179
        @ColorRes
        public static final int primary_dark_material_dark = 378; // 0x17a
        @ColorRes
        public static final int primary_dark_material_light = 379; // 0x17b
        @ColorRes
        public static final int primary_material_dark = 380; // 0x17c
        @ColorRes
        public static final int primary_material_light = 381; // 0x17d
        @ColorRes
        public static final int primary_text_default_material_dark = 382; // 0x17e
        @ColorRes
        public static final int primary_text_default_material_light = 383; // 0x17f
        @ColorRes
        public static final int primary_text_disabled_material_dark = 384; // 0x180
        @ColorRes
        public static final int primary_text_disabled_material_light = 385; // 0x181
        /**
         * pureBlack and pureWhite (386, 387) follow the primary_ entries because "pu" sorts after
         * "pr".
         */
        @ColorRes
        public static final int pureBlack = 386; // 0x182
        @ColorRes
        public static final int pureWhite = 387; // 0x183
        @ColorRes
        public static final int ripple_material_dark = 388; // 0x184
        @ColorRes
        public static final int ripple_material_light = 389; // 0x185
        @ColorRes
        public static final int sa_alliance_transparent = 390; // 0x186
        @ColorRes
        public static final int sa_alliance_transparent_five = 391; // 0x187
        @ColorRes
        public static final int secondary_text_default_material_dark = 392; // 0x188
        @ColorRes
        public static final int secondary_text_default_material_light = 393; // 0x189
        @ColorRes
        public static final int secondary_text_disabled_material_dark = 394; // 0x18a
        @ColorRes
        public static final int secondary_text_disabled_material_light = 395; // 0x18b
        @ColorRes
        public static final int switch_thumb_disabled_material_dark = 396; // 0x18c
        @ColorRes
        public static final int switch_thumb_disabled_material_light = 397; // 0x18d
        @ColorRes
        public static final int switch_thumb_material_dark = 398; // 0x18e
        @ColorRes
        public static final int switch_thumb_material_light = 399; // 0x18f
        @ColorRes
        public static final int switch_thumb_normal_material_dark = 400; // 0x190
        @ColorRes
        public static final int switch_thumb_normal_material_light = 401; // 0x191
        /**
         * tBlue is 402 and sits between switch_thumb_normal_material_light (401) and
         * tooltip_background_dark (403). The uppercase B sorts before the o of tooltip, so tBlue
         * lands ahead of the tooltip_ colors.
         */
        @ColorRes
        public static final int tBlue = 402; // 0x192
        @ColorRes
        public static final int tooltip_background_dark = 403; // 0x193
        @ColorRes
        public static final int tooltip_background_light = 404; // 0x194
    }

    /**
     * Dimension resource constants from 405 to 522, which makes 118 fields. Values are ids, not
     * sizes. The actual dimension must be looked up through the resource system with one of these
     * ids.
     */
    public static final class dimen {
        @DimenRes
        public static final int abc_action_bar_content_inset_material = 405; // 0x195
        @DimenRes
        public static final int abc_action_bar_content_inset_with_nav = 406; // 0x196
        @DimenRes
        public static final int abc_action_bar_default_height_material = 407; // 0x197
        @DimenRes
        public static final int abc_action_bar_default_padding_end_material = 408; // 0x198
        @DimenRes
        public static final int abc_action_bar_default_padding_start_material = 409; // 0x199
        @DimenRes
        public static final int abc_action_bar_elevation_material = 410; // 0x19a
        @DimenRes
        public static final int abc_action_bar_icon_vertical_padding_material = 411; // 0x19b
        @DimenRes
        public static final int abc_action_bar_overflow_padding_end_material = 412; // 0x19c
        @DimenRes
        public static final int abc_action_bar_overflow_padding_start_material = 413; // 0x19d
        @DimenRes
        public static final int abc_action_bar_stacked_max_height = 414; // 0x19e
        @DimenRes
        public static final int abc_action_bar_stacked_tab_max_width = 415; // 0x19f
        @DimenRes
        public static final int abc_action_bar_subtitle_bottom_margin_material = 416; // 0x1a0
        @DimenRes
        public static final int abc_action_bar_subtitle_top_margin_material = 417; // 0x1a1
        @DimenRes
        public static final int abc_action_button_min_height_material = 418; // 0x1a2
        @DimenRes
        public static final int abc_action_button_min_width_material = 419; // 0x1a3
        @DimenRes
        public static final int abc_action_button_min_width_overflow_material = 420; // 0x1a4
        @DimenRes
        public static final int abc_alert_dialog_button_bar_height = 421; // 0x1a5
        @DimenRes
        public static final int abc_alert_dialog_button_dimen = 422; // 0x1a6
        @DimenRes
        public static final int abc_button_inset_horizontal_material = 423; // 0x1a7
        @DimenRes
        public static final int abc_button_inset_vertical_material = 424; // 0x1a8
        @DimenRes
        public static final int abc_button_padding_horizontal_material = 425; // 0x1a9
        @DimenRes
        public static final int abc_button_padding_vertical_material = 426; // 0x1aa
        @DimenRes
        public static final int abc_cascading_menus_min_smallest_width = 427; // 0x1ab
        @DimenRes
        public static final int abc_config_prefDialogWidth = 428; // 0x1ac
        @DimenRes
        public static final int abc_control_corner_material = 429; // 0x1ad
        @DimenRes
        public static final int abc_control_inset_material = 430; // 0x1ae
        @DimenRes
        public static final int abc_control_padding_material = 431; // 0x1af
        @DimenRes
        public static final int abc_dialog_corner_radius_material = 432; // 0x1b0
        @DimenRes
        public static final int abc_dialog_fixed_height_major = 433; // 0x1b1
        @DimenRes
        public static final int abc_dialog_fixed_height_minor = 434; // 0x1b2
        @DimenRes
        public static final int abc_dialog_fixed_width_major = 435; // 0x1b3
        @DimenRes
        public static final int abc_dialog_fixed_width_minor = 436; // 0x1b4
        @DimenRes
        public static final int abc_dialog_list_padding_bottom_no_buttons = 437; // 0x1b5
        @DimenRes
        public static final int abc_dialog_list_padding_top_no_title = 438; // 0x1b6
        @DimenRes
        public static final int abc_dialog_min_width_major = 439; // 0x1b7
        @DimenRes
        public static final int abc_dialog_min_width_minor = 440; // 0x1b8
        @DimenRes
        public static final int abc_dialog_padding_material = 441; // 0x1b9
        @DimenRes
        public static final int abc_dialog_padding_top_material = 442; // 0x1ba
        @DimenRes
        public static final int abc_dialog_title_divider_material = 443; // 0x1bb
        @DimenRes
        public static final int abc_disabled_alpha_material_dark = 444; // 0x1bc
        @DimenRes
        public static final int abc_disabled_alpha_material_light = 445; // 0x1bd
        @DimenRes
        public static final int abc_dropdownitem_icon_width = 446; // 0x1be
        @DimenRes
        public static final int abc_dropdownitem_text_padding_left = 447; // 0x1bf
        @DimenRes
        public static final int abc_dropdownitem_text_padding_right = 448; // 0x1c0
        @DimenRes
        public static final int abc_edit_text_inset_bottom_material = 449; // 0x1c1
        @DimenRes
        public static final int abc_edit_text_inset_horizontal_material = 450; // 0x1c2
        @DimenRes
        public static final int abc_edit_text_inset_top_material = 451; // 0x1c3
        @DimenRes
        public static final int abc_floating_window_z = 452; // 0x1c4
        @DimenRes
        public static final int abc_list_item_padding_horizontal_material = 453; // 0x1c5
        @DimenRes
        public static final int abc_panel_menu_list_width = 454; // 0x1c6
        @DimenRes
        public static final int abc_progress_bar_height_material = 455; // 0x1c7
        @DimenRes
        public static final int abc_search_view_preferred_height = 456; // 0x1c8
        @DimenRes
        public static final int abc_search_view_preferred_width = 457; // 0x1c9
        @DimenRes
        public static final int abc_seekbar_track_background_height_material = 458; // 0x1ca
        @DimenRes
        public static final int abc_seekbar_track_progress_height_material = 459; // 0x1cb
        @DimenRes
        public static final int abc_select_dialog_padding_start_material = 460; // 0x1cc
        @DimenRes
        public static final int abc_switch_padding = 461; // 0x1cd
        @DimenRes
        public static final int abc_text_size_body_1_material = 462; // 0x1ce
        @DimenRes
        public static final int abc_text_size_body_2_material = 463; // 0x1cf
        @DimenRes
        public static final int abc_text_size_button_material = 464; // 0x1d0
        @DimenRes
        public static final int abc_text_size_caption_material = 465; // 0x1d1
        @DimenRes
        public static final int abc_text_size_display_1_material = 466; // 0x1d2
        @DimenRes
        public static final int abc_text_size_display_2_material = 467; // 0x1d3
        @DimenRes
        public static final int abc_text_size_display_3_material = 468; // 0x1d4
        @DimenRes
        public static final int abc_text_size_display_4_material = 469; // 0x1d5
        @DimenRes
        public static final int abc_text_size_headline_material = 470; // 0x1d6
        @DimenRes
        public static final int abc_text_size_large_material = 471; // 0x1d7
        @DimenRes
        public static final int abc_text_size_medium_material = 472; // 0x1d8
        @DimenRes
        public static final int abc_text_size_menu_header_material = 473; // 0x1d9
        @DimenRes
        public static final int abc_text_size_menu_material = 474; // 0x1da
        @DimenRes
        public static final int abc_text_size_small_material = 475; // 0x1db
        @DimenRes
        public static final int abc_text_size_subhead_material = 476; // 0x1dc
        @DimenRes
        public static final int abc_text_size_subtitle_material_toolbar = 477; // 0x1dd
        @DimenRes
        public static final int abc_text_size_title_material = 478; // 0x1de
        @DimenRes
        public static final int abc_text_size_title_material_toolbar = 479; // 0x1df
        @DimenRes
        public static final int compat_button_inset_horizontal_material = 480; // 0x1e0
        @DimenRes
        public static final int compat_button_inset_vertical_material = 481; // 0x1e1
        @DimenRes
        public static final int compat_button_padding_horizontal_material = 482; // 0x1e2
        @DimenRes
        public static final int compat_button_padding_vertical_material = 483; // 0x1e3
        @DimenRes
        public static final int compat_control_corner_material = 484; // 0x1e4
        @DimenRes
        public static final int compat_notification_large_icon_max_height = 485; // 0x1e5
        @DimenRes
        public static final int compat_notification_large_icon_max_width = 486; // 0x1e6
        @DimenRes
        public static final int disabled_alpha_material_dark = 487; // 0x1e7
        @DimenRes
        public static final int disabled_alpha_material_light = 488; // 0x1e8
        @DimenRes
        public static final int highlight_alpha_material_colored = 489; // 0x1e9
        @DimenRes
        public static final int highlight_alpha_material_dark = 490; // 0x1ea
        @DimenRes
        public static final int highlight_alpha_material_light = 491; // 0x1eb
        @DimenRes
        public static final int hint_alpha_material_dark = 492; // 0x1ec
        @DimenRes
        public static final int hint_alpha_material_light = 493; // 0x1ed
        @DimenRes
        public static final int hint_pressed_alpha_material_dark = 494; // 0x1ee
        @DimenRes
        public static final int hint_pressed_alpha_material_light = 495; // 0x1ef
        @DimenRes
        public static final int notification_action_icon_size = 496; // 0x1f0
        @DimenRes
        public static final int notification_action_text_size = 497; // 0x1f1
        @DimenRes
        public static final int notification_big_circle_margin = 498; // 0x1f2
        @DimenRes
        public static final int notification_content_margin_start = 499; // 0x1f3
        @DimenRes
        public static final int notification_large_icon_height = 500; // 0x1f4
        @DimenRes
        public static final int notification_large_icon_width = 501; // 0x1f5
        @DimenRes
        public static final int notification_main_column_padding_top = 502; // 0x1f6
        @DimenRes
        public static final int notification_media_narrow_margin = 503; // 0x1f7
        @DimenRes
        public static final int notification_right_icon_size = 504; // 0x1f8
        @DimenRes
        public static final int notification_right_side_padding_top = 505; // 0x1f9
        @DimenRes
        public static final int notification_small_icon_background_padding = 506; // 0x1fa
        @DimenRes
        public static final int notification_small_icon_size_as_large = 507; // 0x1fb
        @DimenRes
        public static final int notification_subtext_size = 508; // 0x1fc
        @DimenRes
        public static final int notification_top_pad = 509; // 0x1fd
        @DimenRes
        public static final int notification_top_pad_large_text = 510; // 0x1fe
        /**
         * The four subtitle_ dimensions are 511 to 514. 512 is written as 0x200.
         */
        @DimenRes
        public static final int subtitle_corner_radius = 511; // 0x1ff
        @DimenRes
        public static final int subtitle_outline_width = 512; // 0x200
        @DimenRes
        public static final int subtitle_shadow_offset = 513; // 0x201
        @DimenRes
        public static final int subtitle_shadow_radius = 514; // 0x202
        @DimenRes
        public static final int tooltip_corner_radius = 515; // 0x203
        @DimenRes
        public static final int tooltip_horizontal_padding = 516; // 0x204
        @DimenRes
        public static final int tooltip_margin = 517; // 0x205
        @DimenRes
        public static final int tooltip_precise_anchor_extra_offset = 518; // 0x206
        @DimenRes
        public static final int tooltip_precise_anchor_threshold = 519; // 0x207
        @DimenRes
        public static final int tooltip_vertical_padding = 520; // 0x208
        @DimenRes
        public static final int tooltip_y_offset_non_touch = 521; // 0x209
        /**
         * tooltip_y_offset_touch is 522, the last dimension. drawable starts at 523.
         */
        @DimenRes
        public static final int tooltip_y_offset_touch = 522; // 0x20a
    }

    /**
     * Drawable resource constants from 523 to 657, which makes 135 fields. Names with digits, such
     * as the _000 and _015 suffixes, are ordered by text comparison like every other name.
     */
    public static final class drawable {
        @DrawableRes
        public static final int abc_ab_share_pack_mtrl_alpha = 523; // 0x20b
        @DrawableRes
        public static final int abc_action_bar_item_background_material = 524; // 0x20c
        @DrawableRes
        public static final int abc_btn_borderless_material = 525; // 0x20d
        @DrawableRes
        public static final int abc_btn_check_material = 526; // 0x20e
        @DrawableRes
        public static final int abc_btn_check_to_on_mtrl_000 = 527; // 0x20f
        @DrawableRes
        public static final int abc_btn_check_to_on_mtrl_015 = 528; // 0x210
        @DrawableRes
        public static final int abc_btn_colored_material = 529; // 0x211
        @DrawableRes
        public static final int abc_btn_default_mtrl_shape = 530; // 0x212
        @DrawableRes
        public static final int abc_btn_radio_material = 531; // 0x213
        @DrawableRes
        public static final int abc_btn_radio_to_on_mtrl_000 = 532; // 0x214
        @DrawableRes
        public static final int abc_btn_radio_to_on_mtrl_015 = 533; // 0x215
        @DrawableRes
        public static final int abc_btn_switch_to_on_mtrl_00001 = 534; // 0x216
        @DrawableRes
        public static final int abc_btn_switch_to_on_mtrl_00012 = 535; // 0x217
        @DrawableRes
        public static final int abc_cab_background_internal_bg = 536; // 0x218
        @DrawableRes
        public static final int abc_cab_background_top_material = 537; // 0x219
        @DrawableRes
        public static final int abc_cab_background_top_mtrl_alpha = 538; // 0x21a
        @DrawableRes
        public static final int abc_control_background_material = 539; // 0x21b
        @DrawableRes
        public static final int abc_dialog_material_background = 540; // 0x21c
        @DrawableRes
        public static final int abc_edit_text_material = 541; // 0x21d
        @DrawableRes
        public static final int abc_ic_ab_back_material = 542; // 0x21e
        @DrawableRes
        public static final int abc_ic_arrow_drop_right_black_24dp = 543; // 0x21f
        @DrawableRes
        public static final int abc_ic_clear_material = 544; // 0x220
        @DrawableRes
        public static final int abc_ic_commit_search_api_mtrl_alpha = 545; // 0x221
        @DrawableRes
        public static final int abc_ic_go_search_api_material = 546; // 0x222
        @DrawableRes
        public static final int abc_ic_menu_copy_mtrl_am_alpha = 547; // 0x223
        @DrawableRes
        public static final int abc_ic_menu_cut_mtrl_alpha = 548; // 0x224
        @DrawableRes
        public static final int abc_ic_menu_overflow_material = 549; // 0x225
        @DrawableRes
        public static final int abc_ic_menu_paste_mtrl_am_alpha = 550; // 0x226
        @DrawableRes
        public static final int abc_ic_menu_selectall_mtrl_alpha = 551; // 0x227
        @DrawableRes
        public static final int abc_ic_menu_share_mtrl_alpha = 552; // 0x228
        @DrawableRes
        public static final int abc_ic_search_api_material = 553; // 0x229
        @DrawableRes
        public static final int abc_ic_star_black_16dp = 554; // 0x22a
        @DrawableRes
        public static final int abc_ic_star_black_36dp = 555; // 0x22b
        @DrawableRes
        public static final int abc_ic_star_black_48dp = 556; // 0x22c
        @DrawableRes
        public static final int abc_ic_star_half_black_16dp = 557; // 0x22d
        @DrawableRes
        public static final int abc_ic_star_half_black_36dp = 558; // 0x22e
        @DrawableRes
        public static final int abc_ic_star_half_black_48dp = 559; // 0x22f
        @DrawableRes
        public static final int abc_ic_voice_search_api_material = 560; // 0x230
        @DrawableRes
        public static final int abc_item_background_holo_dark = 561; // 0x231
        @DrawableRes
        public static final int abc_item_background_holo_light = 562; // 0x232
        @DrawableRes
        public static final int abc_list_divider_material = 563; // 0x233
        @DrawableRes
        public static final int abc_list_divider_mtrl_alpha = 564; // 0x234
        @DrawableRes
        public static final int abc_list_focused_holo = 565; // 0x235
        @DrawableRes
        public static final int abc_list_longpressed_holo = 566; // 0x236
        @DrawableRes
        public static final int abc_list_pressed_holo_dark = 567; // 0x237
        @DrawableRes
        public static final int abc_list_pressed_holo_light = 568; // 0x238
        @DrawableRes
        public static final int abc_list_selector_background_transition_holo_dark = 569; // 0x239
        @DrawableRes
        public static final int abc_list_selector_background_transition_holo_light = 570; // 0x23a
        @DrawableRes
        public static final int abc_list_selector_disabled_holo_dark = 571; // 0x23b
        @DrawableRes
        public static final int abc_list_selector_disabled_holo_light = 572; // 0x23c
        @DrawableRes
        public static final int abc_list_selector_holo_dark = 573; // 0x23d
        @DrawableRes
        public static final int abc_list_selector_holo_light = 574; // 0x23e
        @DrawableRes
        public static final int abc_menu_hardkey_panel_mtrl_mult = 575; // 0x23f
        @DrawableRes
        public static final int abc_popup_background_mtrl_mult = 576; // 0x240
        @DrawableRes
        public static final int abc_ratingbar_indicator_material = 577; // 0x241
        @DrawableRes
        public static final int abc_ratingbar_material = 578; // 0x242
        @DrawableRes
        public static final int abc_ratingbar_small_material = 579; // 0x243
        @DrawableRes
        public static final int abc_scrubber_control_off_mtrl_alpha = 580; // 0x244
        @DrawableRes
        public static final int abc_scrubber_control_to_pressed_mtrl_000 = 581; // 0x245
        @DrawableRes
        public static final int abc_scrubber_control_to_pressed_mtrl_005 = 582; // 0x246
        @DrawableRes
        public static final int abc_scrubber_primary_mtrl_alpha = 583; // 0x247
        @DrawableRes
        public static final int abc_scrubber_track_mtrl_alpha = 584; // 0x248
        @DrawableRes
        public static final int abc_seekbar_thumb_material = 585; // 0x249
        @DrawableRes
        public static final int abc_seekbar_tick_mark_material = 586; // 0x24a
        @DrawableRes
        public static final int abc_seekbar_track_material = 587; // 0x24b
        @DrawableRes
        public static final int abc_spinner_mtrl_am_alpha = 588; // 0x24c
        @DrawableRes
        public static final int abc_spinner_textfield_background_material = 589; // 0x24d
        @DrawableRes
        public static final int abc_switch_thumb_material = 590; // 0x24e
        @DrawableRes
        public static final int abc_switch_track_mtrl_alpha = 591; // 0x24f
        @DrawableRes
        public static final int abc_tab_indicator_material = 592; // 0x250
        @DrawableRes
        public static final int abc_tab_indicator_mtrl_alpha = 593; // 0x251
        @DrawableRes
        public static final int abc_text_cursor_material = 594; // 0x252
        @DrawableRes
        public static final int abc_text_select_handle_left_mtrl_dark = 595; // 0x253
        @DrawableRes
        public static final int abc_text_select_handle_left_mtrl_light = 596; // 0x254
        @DrawableRes
        public static final int abc_text_select_handle_middle_mtrl_dark = 597; // 0x255
        @DrawableRes
        public static final int abc_text_select_handle_middle_mtrl_light = 598; // 0x256
        @DrawableRes
        public static final int abc_text_select_handle_right_mtrl_dark = 599; // 0x257
        @DrawableRes
        public static final int abc_text_select_handle_right_mtrl_light = 600; // 0x258
        @DrawableRes
        public static final int abc_textfield_activated_mtrl_alpha = 601; // 0x259
        @DrawableRes
        public static final int abc_textfield_default_mtrl_alpha = 602; // 0x25a
        @DrawableRes
        public static final int abc_textfield_search_activated_mtrl_alpha = 603; // 0x25b
        @DrawableRes
        public static final int abc_textfield_search_default_mtrl_alpha = 604; // 0x25c
        @DrawableRes
        public static final int abc_textfield_search_material = 605; // 0x25d
        @DrawableRes
        public static final int abc_vector_test = 606; // 0x25e
        /**
         * adjg_gdt_platform_icon (607) sorts before the adsuyi_ drawables because "adj" is less
         * than "ads".
         */
        @DrawableRes
        public static final int adjg_gdt_platform_icon = 607; // 0x25f
        /**
         * The adsuyi_ drawables hold 608 to 618. Their names are kept exactly as written, and the
         * value order follows the text sort of the whole name.
         */
        @DrawableRes
        public static final int adsuyi_icon_action_btn_right_arrow = 608; // 0x260
        @DrawableRes
        public static final int adsuyi_icon_close = 609; // 0x261
        @DrawableRes
        public static final int adsuyi_icon_rec_round_close = 610; // 0x262
        @DrawableRes
        public static final int adsuyi_shape_27292d_radius8 = 611; // 0x263
        @DrawableRes
        public static final int adsuyi_shape_40000000_radius12 = 612; // 0x264
        @DrawableRes
        public static final int adsuyi_shape_66000000_radius20 = 613; // 0x265
        @DrawableRes
        public static final int adsuyi_shape_75000000_radius20 = 614; // 0x266
        @DrawableRes
        public static final int adsuyi_shape_action_button = 615; // 0x267
        @DrawableRes
        public static final int adsuyi_shape_action_button_border_radius6 = 616; // 0x268
        @DrawableRes
        public static final int adsuyi_shape_action_button_border_radius6_dark = 617; // 0x269
        @DrawableRes
        public static final int adsuyi_shape_fafbfc_radius8 = 618; // 0x26a
        @DrawableRes
        public static final int default_app_icon = 619; // 0x26b
        @DrawableRes
        public static final int default_web_icon = 620; // 0x26c
        @DrawableRes
        public static final int icon_closetext = 621; // 0x26d
        @DrawableRes
        public static final int icon_jingyin = 622; // 0x26e
        @DrawableRes
        public static final int icon_shake = 623; // 0x26f
        @DrawableRes
        public static final int icon_shake_all = 624; // 0x270
        @DrawableRes
        public static final int icon_shake_background = 625; // 0x271
        @DrawableRes
        public static final int icon_shengyin = 626; // 0x272
        /**
         * The nmadssp_ drawables hold 627 to 641, and nmssp_gradient follows at 642 because "nma"
         * sorts before "nms".
         */
        @DrawableRes
        public static final int nmadssp_arrow_right = 627; // 0x273
        @DrawableRes
        public static final int nmadssp_back = 628; // 0x274
        @DrawableRes
        public static final int nmadssp_close = 629; // 0x275
        @DrawableRes
        public static final int nmadssp_dialog_bg = 630; // 0x276
        @DrawableRes
        public static final int nmadssp_dislike_close = 631; // 0x277
        @DrawableRes
        public static final int nmadssp_hands_swipe = 632; // 0x278
        @DrawableRes
        public static final int nmadssp_icon_replay = 633; // 0x279
        @DrawableRes
        public static final int nmadssp_icon_shuffle_on = 634; // 0x27a
        @DrawableRes
        public static final int nmadssp_logo_ad = 635; // 0x27b
        @DrawableRes
        public static final int nmadssp_logo_gray = 636; // 0x27c
        @DrawableRes
        public static final int nmadssp_shake_arr = 637; // 0x27d
        @DrawableRes
        public static final int nmadssp_shake_mobile = 638; // 0x27e
        @DrawableRes
        public static final int nmadssp_shap_corner = 639; // 0x27f
        @DrawableRes
        public static final int nmadssp_up_arrow = 640; // 0x280
        @DrawableRes
        public static final int nmadssp_webview_close = 641; // 0x281
        @DrawableRes
        public static final int nmssp_gradient = 642; // 0x282
        @DrawableRes
        public static final int notification_action_background = 643; // 0x283
        @DrawableRes
        public static final int notification_bg = 644; // 0x284
        @DrawableRes
        public static final int notification_bg_low = 645; // 0x285
        @DrawableRes
        public static final int notification_bg_low_normal = 646; // 0x286
        @DrawableRes
        public static final int notification_bg_low_pressed = 647; // 0x287
        @DrawableRes
        public static final int notification_bg_normal = 648; // 0x288
        @DrawableRes
        public static final int notification_bg_normal_pressed = 649; // 0x289
        @DrawableRes
        public static final int notification_icon_background = 650; // 0x28a
        @DrawableRes
        public static final int notification_template_icon_bg = 651; // 0x28b
        @DrawableRes
        public static final int notification_template_icon_low_bg = 652; // 0x28c
        @DrawableRes
        public static final int notification_tile_bg = 653; // 0x28d
        @DrawableRes
        public static final int notify_panel_notification_icon_bg = 654; // 0x28e
        @DrawableRes
        public static final int sa_mtg_icon = 655; // 0x28f
        @DrawableRes
        public static final int tooltip_frame_dark = 656; // 0x290
        /**
         * tooltip_frame_light is 657, the last drawable. id continues at 658.
         */
        @DrawableRes
        public static final int tooltip_frame_light = 657; // 0x291
    }

    /**
     * View id constants from 658 to 839, which makes 182 fields. A view id from this class is only
     * an int key. Nothing here ties it to a particular layout.
     */
    public static final class id {
        @IdRes
        public static final int accessibility_action_clickable_span = 658; // 0x292
        /**
         * The custom action ids are ordered as text, so _0 (659), _1 (660), _10 through _19 (661
         * to 670), then _2 (671). Code must not compute the id for action n by adding n to a base
         * value. For example, 659 + 2 gives 661, which is _10, not _2.
         */
        @IdRes
        public static final int accessibility_custom_action_0 = 659; // 0x293
        @IdRes
        public static final int accessibility_custom_action_1 = 660; // 0x294
        @IdRes
        public static final int accessibility_custom_action_10 = 661; // 0x295
        @IdRes
        public static final int accessibility_custom_action_11 = 662; // 0x296
        @IdRes
        public static final int accessibility_custom_action_12 = 663; // 0x297
        @IdRes
        public static final int accessibility_custom_action_13 = 664; // 0x298
        @IdRes
        public static final int accessibility_custom_action_14 = 665; // 0x299
        @IdRes
        public static final int accessibility_custom_action_15 = 666; // 0x29a
        @IdRes
        public static final int accessibility_custom_action_16 = 667; // 0x29b
        @IdRes
        public static final int accessibility_custom_action_17 = 668; // 0x29c
        @IdRes
        public static final int accessibility_custom_action_18 = 669; // 0x29d
        @IdRes
        public static final int accessibility_custom_action_19 = 670; // 0x29e
        /**
         * accessibility_custom_action_2 is 671, one past _19 (670), which confirms the text
         * ordering of the numbered names.
         */
        @IdRes
        public static final int accessibility_custom_action_2 = 671; // 0x29f
        @IdRes
        public static final int accessibility_custom_action_20 = 672; // 0x2a0
        @IdRes
        public static final int accessibility_custom_action_21 = 673; // 0x2a1
        @IdRes
        public static final int accessibility_custom_action_22 = 674; // 0x2a2
        @IdRes
        public static final int accessibility_custom_action_23 = 675; // 0x2a3
        @IdRes
        public static final int accessibility_custom_action_24 = 676; // 0x2a4
        @IdRes
        public static final int accessibility_custom_action_25 = 677; // 0x2a5
        @IdRes
        public static final int accessibility_custom_action_26 = 678; // 0x2a6
        @IdRes
        public static final int accessibility_custom_action_27 = 679; // 0x2a7
        @IdRes
        public static final int accessibility_custom_action_28 = 680; // 0x2a8
        @IdRes
        public static final int accessibility_custom_action_29 = 681; // 0x2a9
        /**
         * _3 is 682, right after _29 (681). The same text ordering repeats for _30 and _31 before
         * _4.
         */
        @IdRes
        public static final int accessibility_custom_action_3 = 682; // 0x2aa
        @IdRes
        public static final int accessibility_custom_action_30 = 683; // 0x2ab
        @IdRes
        public static final int accessibility_custom_action_31 = 684; // 0x2ac
        @IdRes
        public static final int accessibility_custom_action_4 = 685; // 0x2ad
        @IdRes
        public static final int accessibility_custom_action_5 = 686; // 0x2ae
        @IdRes
        public static final int accessibility_custom_action_6 = 687; // 0x2af
        @IdRes
        public static final int accessibility_custom_action_7 = 688; // 0x2b0
        @IdRes
        public static final int accessibility_custom_action_8 = 689; // 0x2b1
        @IdRes
        public static final int accessibility_custom_action_9 = 690; // 0x2b2
        /**
         * action0 (691) precedes action_bar (692) because the digit 0 sorts before the underscore.
         */
        @IdRes
        public static final int action0 = 691; // 0x2b3
        @IdRes
        public static final int action_bar = 692; // 0x2b4
        @IdRes
        public static final int action_bar_activity_content = 693; // 0x2b5
        @IdRes
        public static final int action_bar_container = 694; // 0x2b6
        @IdRes
        public static final int action_bar_root = 695; // 0x2b7
        @IdRes
        public static final int action_bar_spinner = 696; // 0x2b8
        @IdRes
        public static final int action_bar_subtitle = 697; // 0x2b9
        @IdRes
        public static final int action_bar_title = 698; // 0x2ba
        @IdRes
        public static final int action_container = 699; // 0x2bb
        @IdRes
        public static final int action_context_bar = 700; // 0x2bc
        @IdRes
        public static final int action_divider = 701; // 0x2bd
        @IdRes
        public static final int action_image = 702; // 0x2be
        @IdRes
        public static final int action_menu_divider = 703; // 0x2bf
        @IdRes
        public static final int action_menu_presenter = 704; // 0x2c0
        @IdRes
        public static final int action_mode_bar = 705; // 0x2c1
        @IdRes
        public static final int action_mode_bar_stub = 706; // 0x2c2
        @IdRes
        public static final int action_mode_close_button = 707; // 0x2c3
        @IdRes
        public static final int action_text = 708; // 0x2c4
        @IdRes
        public static final int actions = 709; // 0x2c5
        @IdRes
        public static final int activity_chooser_view_content = 710; // 0x2c6
        @IdRes
        public static final int add = 711; // 0x2c7
        /**
         * The adsuyi_ ids run from 712 to 715 and sort after add (711).
         */
        @IdRes
        public static final int adsuyi_id_view_expose_tag = 712; // 0x2c8
        @IdRes
        public static final int adsuyi_id_view_response = 713; // 0x2c9
        @IdRes
        public static final int adsuyi_rcd_ring_bg = 714; // 0x2ca
        @IdRes
        public static final int adsuyi_tv_auto_close_text = 715; // 0x2cb
        @IdRes
        public static final int alertTitle = 716; // 0x2cc
        @IdRes
        public static final int async = 717; // 0x2cd
        @IdRes
        public static final int blocking = 718; // 0x2ce
        @IdRes
        public static final int bottom = 719; // 0x2cf
        @IdRes
        public static final int buttonPanel = 720; // 0x2d0
        @IdRes
        public static final int cancel_action = 721; // 0x2d1
        @IdRes
        public static final int checkbox = 722; // 0x2d2
        @IdRes
        public static final int chronometer = 723; // 0x2d3
        @IdRes
        public static final int clamp = 724; // 0x2d4
        @IdRes
        public static final int content = 725; // 0x2d5
        @IdRes
        public static final int contentPanel = 726; // 0x2d6
        @IdRes
        public static final int custom = 727; // 0x2d7
        @IdRes
        public static final int customPanel = 728; // 0x2d8
        @IdRes
        public static final int decor_content_parent = 729; // 0x2d9
        @IdRes
        public static final int default_activity_button = 730; // 0x2da
        @IdRes
        public static final int dialog_button = 731; // 0x2db
        @IdRes
        public static final int edit_query = 732; // 0x2dc
        @IdRes
        public static final int end = 733; // 0x2dd
        @IdRes
        public static final int end_padder = 734; // 0x2de
        @IdRes
        public static final int expand_activities_button = 735; // 0x2df
        @IdRes
        public static final int expanded_menu = 736; // 0x2e0
        @IdRes
        public static final int fl_dialog_content = 737; // 0x2e1
        @IdRes
        public static final int forever = 738; // 0x2e2
        @IdRes
        public static final int glide_custom_view_target_tag = 739; // 0x2e3
        @IdRes
        public static final int group_divider = 740; // 0x2e4
        @IdRes
        public static final int home = 741; // 0x2e5
        /**
         * id icon is 742, while attr.icon is 151. The two share a name but are separate constants,
         * and only the one in id names a view.
         */
        @IdRes
        public static final int icon = 742; // 0x2e6
        @IdRes
        public static final int icon_group = 743; // 0x2e7
        @IdRes
        public static final int image = 744; // 0x2e8
        @IdRes
        public static final int info = 745; // 0x2e9
        @IdRes
        public static final int italic = 746; // 0x2ea
        @IdRes
        public static final int iv_bg = 747; // 0x2eb
        @IdRes
        public static final int iv_dialog_close = 748; // 0x2ec
        /**
         * The iv_nmssp_ ids hold 749 to 756, and tv_nmssp_ ids appear later at 830 to 836. Views
         * that belong together can therefore have ids that are far apart.
         */
        @IdRes
        public static final int iv_nmssp_app_desc = 749; // 0x2ed
        @IdRes
        public static final int iv_nmssp_app_logo = 750; // 0x2ee
        @IdRes
        public static final int iv_nmssp_app_name = 751; // 0x2ef
        @IdRes
        public static final int iv_nmssp_middle_close = 752; // 0x2f0
        @IdRes
        public static final int iv_nmssp_mute = 753; // 0x2f1
        @IdRes
        public static final int iv_nmssp_task_finsih = 754; // 0x2f2
        @IdRes
        public static final int iv_nmssp_task_no = 755; // 0x2f3
        @IdRes
        public static final int iv_nmssp_top_close = 756; // 0x2f4
        @IdRes
        public static final int left = 757; // 0x2f5
        @IdRes
        public static final int line1 = 758; // 0x2f6
        @IdRes
        public static final int line3 = 759; // 0x2f7
        @IdRes
        public static final int listMode = 760; // 0x2f8
        @IdRes
        public static final int list_item = 761; // 0x2f9
        @IdRes
        public static final int media_actions = 762; // 0x2fa
        @IdRes
        public static final int message = 763; // 0x2fb
        @IdRes
        public static final int mirror = 764; // 0x2fc
        @IdRes
        public static final int multiply = 765; // 0x2fd
        @IdRes
        public static final int none = 766; // 0x2fe
        @IdRes
        public static final int normal = 767; // 0x2ff
        @IdRes
        public static final int notification_background = 768; // 0x300
        @IdRes
        public static final int notification_main_column = 769; // 0x301
        @IdRes
        public static final int notification_main_column_container = 770; // 0x302
        @IdRes
        public static final int parentPanel = 771; // 0x303
        @IdRes
        public static final int progress_circular = 772; // 0x304
        @IdRes
        public static final int progress_horizontal = 773; // 0x305
        @IdRes
        public static final int radio = 774; // 0x306
        @IdRes
        public static final int repeat = 775; // 0x307
        @IdRes
        public static final int right = 776; // 0x308
        @IdRes
        public static final int right_icon = 777; // 0x309
        @IdRes
        public static final int right_side = 778; // 0x30a
        @IdRes
        public static final int rl_nmssp_bottom = 779; // 0x30b
        @IdRes
        public static final int rl_root_view = 780; // 0x30c
        /**
         * rlllll (781) is kept under its own name. It sorts after rl_root_view (780) because the
         * underscore sorts before the letter l.
         */
        @IdRes
        public static final int rlllll = 781; // 0x30d
        @IdRes
        public static final int screen = 782; // 0x30e
        @IdRes
        public static final int scrollIndicatorDown = 783; // 0x30f
        @IdRes
        public static final int scrollIndicatorUp = 784; // 0x310
        @IdRes
        public static final int scrollView = 785; // 0x311
        @IdRes
        public static final int search_badge = 786; // 0x312
        @IdRes
        public static final int search_bar = 787; // 0x313
        @IdRes
        public static final int search_button = 788; // 0x314
        @IdRes
        public static final int search_close_btn = 789; // 0x315
        @IdRes
        public static final int search_edit_frame = 790; // 0x316
        @IdRes
        public static final int search_go_btn = 791; // 0x317
        @IdRes
        public static final int search_mag_icon = 792; // 0x318
        @IdRes
        public static final int search_plate = 793; // 0x319
        @IdRes
        public static final int search_src_text = 794; // 0x31a
        @IdRes
        public static final int search_voice_btn = 795; // 0x31b
        @IdRes
        public static final int select_dialog_listview = 796; // 0x31c
        @IdRes
        public static final int shortcut = 797; // 0x31d
        @IdRes
        public static final int spacer = 798; // 0x31e
        @IdRes
        public static final int split_action_bar = 799; // 0x31f
        @IdRes
        public static final int src_atop = 800; // 0x320
        @IdRes
        public static final int src_in = 801; // 0x321
        @IdRes
        public static final int src_over = 802; // 0x322
        @IdRes
        public static final int start = 803; // 0x323
        @IdRes
        public static final int status_bar_latest_event_content = 804; // 0x324
        @IdRes
        public static final int submenuarrow = 805; // 0x325
        @IdRes
        public static final int submit_area = 806; // 0x326
        @IdRes
        public static final int tabMode = 807; // 0x327
        @IdRes
        public static final int tag_accessibility_actions = 808; // 0x328
        @IdRes
        public static final int tag_accessibility_clickable_spans = 809; // 0x329
        @IdRes
        public static final int tag_accessibility_heading = 810; // 0x32a
        @IdRes
        public static final int tag_accessibility_pane_title = 811; // 0x32b
        @IdRes
        public static final int tag_screen_reader_focusable = 812; // 0x32c
        @IdRes
        public static final int tag_transition_group = 813; // 0x32d
        @IdRes
        public static final int tag_unhandled_key_event_manager = 814; // 0x32e
        @IdRes
        public static final int tag_unhandled_key_listeners = 815; // 0x32f
        @IdRes
        public static final int text = 816; // 0x330
        @IdRes
        public static final int text2 = 817; // 0x331
        @IdRes
        public static final int textSpacerNoButtons = 818; // 0x332
        @IdRes
        public static final int textSpacerNoTitle = 819; // 0x333
        @IdRes
        public static final int time = 820; // 0x334
        /**
         * id title is 821, while attr.title is 272.
         */
        @IdRes
        public static final int title = 821; // 0x335
        @IdRes
        public static final int titleDividerNoCustom = 822; // 0x336
        @IdRes
        public static final int title_template = 823; // 0x337
        @IdRes
        public static final int top = 824; // 0x338
        @IdRes
        public static final int topPanel = 825; // 0x339
        @IdRes
        public static final int tv_dialog_cancel = 826; // 0x33a
        @IdRes
        public static final int tv_dialog_ok = 827; // 0x33b
        @IdRes
        public static final int tv_download_file_name = 828; // 0x33c
        @IdRes
        public static final int tv_nm_reward_video_tip = 829; // 0x33d
        @IdRes
        public static final int tv_nmssp_app_logo = 830; // 0x33e
        @IdRes
        public static final int tv_nmssp_task_bottom_cta = 831; // 0x33f
        @IdRes
        public static final int tv_nmssp_task_bottom_return = 832; // 0x340
        @IdRes
        public static final int tv_nmssp_task_middle_cta = 833; // 0x341
        @IdRes
        public static final int tv_nmssp_task_title = 834; // 0x342
        @IdRes
        public static final int tv_nmssp_top_middle_time = 835; // 0x343
        @IdRes
        public static final int tv_nmssp_top_tip_time = 836; // 0x344
        @IdRes
        public static final int uniform = 837; // 0x345
        @IdRes
        public static final int up = 838; // 0x346
        /**
         * wrap_content is 839, the last view id. integer starts at 840.
         */
        @IdRes
        public static final int wrap_content = 839; // 0x347
    }

    /**
     * Integer resource constants, five values from 840 to 844. Each is an id for an integer
     * resource, not the integer itself.
     */
    public static final class integer {
        @IntegerRes
        public static final int abc_config_activityDefaultDur = 840; // 0x348
        @IntegerRes
        public static final int abc_config_activityShortDur = 841; // 0x349
        @IntegerRes
        public static final int cancel_button_image_alpha = 842; // 0x34a
        @IntegerRes
        public static final int config_tooltipAnimTime = 843; // 0x34b
        @IntegerRes
        public static final int status_bar_notification_info_maxnum = 844; // 0x34c
    }

    /**
     * Layout resource constants from 845 to 898, which makes 54 fields.
     */
    public static final class layout {
        @LayoutRes
        public static final int abc_action_bar_title_item = 845; // 0x34d
        @LayoutRes
        public static final int abc_action_bar_up_container = 846; // 0x34e
        @LayoutRes
        public static final int abc_action_menu_item_layout = 847; // 0x34f
        @LayoutRes
        public static final int abc_action_menu_layout = 848; // 0x350
        @LayoutRes
        public static final int abc_action_mode_bar = 849; // 0x351
        @LayoutRes
        public static final int abc_action_mode_close_item_material = 850; // 0x352
        @LayoutRes
        public static final int abc_activity_chooser_view = 851; // 0x353
        @LayoutRes
        public static final int abc_activity_chooser_view_list_item = 852; // 0x354
        @LayoutRes
        public static final int abc_alert_dialog_button_bar_material = 853; // 0x355
        @LayoutRes
        public static final int abc_alert_dialog_material = 854; // 0x356
        @LayoutRes
        public static final int abc_alert_dialog_title_material = 855; // 0x357
        @LayoutRes
        public static final int abc_cascading_menu_item_layout = 856; // 0x358
        @LayoutRes
        public static final int abc_dialog_title_material = 857; // 0x359
        @LayoutRes
        public static final int abc_expanded_menu_layout = 858; // 0x35a
        @LayoutRes
        public static final int abc_list_menu_item_checkbox = 859; // 0x35b
        @LayoutRes
        public static final int abc_list_menu_item_icon = 860; // 0x35c
        @LayoutRes
        public static final int abc_list_menu_item_layout = 861; // 0x35d
        @LayoutRes
        public static final int abc_list_menu_item_radio = 862; // 0x35e
        @LayoutRes
        public static final int abc_popup_menu_header_item_layout = 863; // 0x35f
        @LayoutRes
        public static final int abc_popup_menu_item_layout = 864; // 0x360
        @LayoutRes
        public static final int abc_screen_content_include = 865; // 0x361
        @LayoutRes
        public static final int abc_screen_simple = 866; // 0x362
        @LayoutRes
        public static final int abc_screen_simple_overlay_action_mode = 867; // 0x363
        @LayoutRes
        public static final int abc_screen_toolbar = 868; // 0x364
        @LayoutRes
        public static final int abc_search_dropdown_item_icons_2line = 869; // 0x365
        @LayoutRes
        public static final int abc_search_view = 870; // 0x366
        @LayoutRes
        public static final int abc_select_dialog_material = 871; // 0x367
        @LayoutRes
        public static final int abc_tooltip = 872; // 0x368
        /**
         * adsuyi_auto_close_view (873) and custom_dialog (874) sit between the abc_ layouts and
         * the layout_nmssp_ layouts in name order.
         */
        @LayoutRes
        public static final int adsuyi_auto_close_view = 873; // 0x369
        @LayoutRes
        public static final int custom_dialog = 874; // 0x36a
        @LayoutRes
        public static final int layout_nmssp_base_dialog = 875; // 0x36b
        @LayoutRes
        public static final int layout_nmssp_download_dialog = 876; // 0x36c
        /**
         * The reward task dialog layout and its landscape variant are 877 and 878. They are
         * separate constants, so each orientation needs its own reference.
         */
        @LayoutRes
        public static final int layout_nmssp_reward_task_dialog = 877; // 0x36d
        @LayoutRes
        public static final int layout_nmssp_reward_task_dialog_landscape = 878; // 0x36e
        @LayoutRes
        public static final int layout_nmssp_reward_video_verify_dialog = 879; // 0x36f
        @LayoutRes
        public static final int notification_action = 880; // 0x370
        @LayoutRes
        public static final int notification_action_tombstone = 881; // 0x371
        @LayoutRes
        public static final int notification_media_action = 882; // 0x372
        @LayoutRes
        public static final int notification_media_cancel_action = 883; // 0x373
        @LayoutRes
        public static final int notification_template_big_media = 884; // 0x374
        @LayoutRes
        public static final int notification_template_big_media_custom = 885; // 0x375
        @LayoutRes
        public static final int notification_template_big_media_narrow = 886; // 0x376
        @LayoutRes
        public static final int notification_template_big_media_narrow_custom = 887; // 0x377
        @LayoutRes
        public static final int notification_template_custom_big = 888; // 0x378
        @LayoutRes
        public static final int notification_template_icon_group = 889; // 0x379
        @LayoutRes
        public static final int notification_template_lines_media = 890; // 0x37a
        @LayoutRes
        public static final int notification_template_media = 891; // 0x37b
        @LayoutRes
        public static final int notification_template_media_custom = 892; // 0x37c
        @LayoutRes
        public static final int notification_template_part_chronometer = 893; // 0x37d
        @LayoutRes
        public static final int notification_template_part_time = 894; // 0x37e
        @LayoutRes
        public static final int select_dialog_item_material = 895; // 0x37f
        @LayoutRes
        public static final int select_dialog_multichoice_material = 896; // 0x380
        @LayoutRes
        public static final int select_dialog_singlechoice_material = 897; // 0x381
        @LayoutRes
        public static final int support_simple_spinner_dropdown_item = 898; // 0x382
    }

    /**
     * String resource constants from 899 to 968, which makes 70 fields. Each is an id, and the
     * text itself must be fetched through the resource system.
     */
    public static final class string {
        @StringRes
        public static final int abc_action_bar_home_description = 899; // 0x383
        @StringRes
        public static final int abc_action_bar_up_description = 900; // 0x384
        @StringRes
        public static final int abc_action_menu_overflow_description = 901; // 0x385
        @StringRes
        public static final int abc_action_mode_done = 902; // 0x386
        @StringRes
        public static final int abc_activity_chooser_view_see_all = 903; // 0x387
        @StringRes
        public static final int abc_activitychooserview_choose_application = 904; // 0x388
        @StringRes
        public static final int abc_capital_off = 905; // 0x389
        @StringRes
        public static final int abc_capital_on = 906; // 0x38a
        @StringRes
        public static final int abc_font_family_body_1_material = 907; // 0x38b
        @StringRes
        public static final int abc_font_family_body_2_material = 908; // 0x38c
        @StringRes
        public static final int abc_font_family_button_material = 909; // 0x38d
        @StringRes
        public static final int abc_font_family_caption_material = 910; // 0x38e
        @StringRes
        public static final int abc_font_family_display_1_material = 911; // 0x38f
        @StringRes
        public static final int abc_font_family_display_2_material = 912; // 0x390
        @StringRes
        public static final int abc_font_family_display_3_material = 913; // 0x391
        @StringRes
        public static final int abc_font_family_display_4_material = 914; // 0x392
        @StringRes
        public static final int abc_font_family_headline_material = 915; // 0x393
        @StringRes
        public static final int abc_font_family_menu_material = 916; // 0x394
        @StringRes
        public static final int abc_font_family_subhead_material = 917; // 0x395
        @StringRes
        public static final int abc_font_family_title_material = 918; // 0x396
        @StringRes
        public static final int abc_menu_alt_shortcut_label = 919; // 0x397
        @StringRes
        public static final int abc_menu_ctrl_shortcut_label = 920; // 0x398
        @StringRes
        public static final int abc_menu_delete_shortcut_label = 921; // 0x399
        @StringRes
        public static final int abc_menu_enter_shortcut_label = 922; // 0x39a
        @StringRes
        public static final int abc_menu_function_shortcut_label = 923; // 0x39b
        @StringRes
        public static final int abc_menu_meta_shortcut_label = 924; // 0x39c
        @StringRes
        public static final int abc_menu_shift_shortcut_label = 925; // 0x39d
        @StringRes
        public static final int abc_menu_space_shortcut_label = 926; // 0x39e
        @StringRes
        public static final int abc_menu_sym_shortcut_label = 927; // 0x39f
        @StringRes
        public static final int abc_prepend_shortcut_label = 928; // 0x3a0
        @StringRes
        public static final int abc_search_hint = 929; // 0x3a1
        @StringRes
        public static final int abc_searchview_description_clear = 930; // 0x3a2
        @StringRes
        public static final int abc_searchview_description_query = 931; // 0x3a3
        @StringRes
        public static final int abc_searchview_description_search = 932; // 0x3a4
        @StringRes
        public static final int abc_searchview_description_submit = 933; // 0x3a5
        @StringRes
        public static final int abc_searchview_description_voice = 934; // 0x3a6
        @StringRes
        public static final int abc_shareactionprovider_share_with = 935; // 0x3a7
        @StringRes
        public static final int abc_shareactionprovider_share_with_application = 936; // 0x3a8
        @StringRes
        public static final int abc_toolbar_collapse_description = 937; // 0x3a9
        @StringRes
        public static final int app_name = 938; // 0x3aa
        /**
         * identifier_hiad_str_2 and _3 are 939 and 940. Their names are kept exactly as written.
         */
        @StringRes
        public static final int identifier_hiad_str_2 = 939; // 0x3ab
        @StringRes
        public static final int identifier_hiad_str_3 = 940; // 0x3ac
        /**
         * The nm_ strings hold 941 to 966. Within them, nm_reward_video_close_tip (950) precedes
         * nm_reward_video_close_tip_one (951) because a shorter name that is a prefix of a longer
         * one sorts first.
         */
        @StringRes
        public static final int nm_abandon = 941; // 0x3ad
        @StringRes
        public static final int nm_cancel = 942; // 0x3ae
        @StringRes
        public static final int nm_check_info = 943; // 0x3af
        @StringRes
        public static final int nm_close = 944; // 0x3b0
        @StringRes
        public static final int nm_continue = 945; // 0x3b1
        @StringRes
        public static final int nm_continue_one = 946; // 0x3b2
        @StringRes
        public static final int nm_download = 947; // 0x3b3
        @StringRes
        public static final int nm_download_2 = 948; // 0x3b4
        @StringRes
        public static final int nm_file_name = 949; // 0x3b5
        @StringRes
        public static final int nm_reward_video_close_tip = 950; // 0x3b6
        @StringRes
        public static final int nm_reward_video_close_tip_one = 951; // 0x3b7
        @StringRes
        public static final int nm_reward_video_count_down_tip = 952; // 0x3b8
        @StringRes
        public static final int nm_reward_video_task_bottom_tip = 953; // 0x3b9
        @StringRes
        public static final int nm_reward_video_task_bottom_tip_return = 954; // 0x3ba
        @StringRes
        public static final int nm_reward_video_task_cta = 955; // 0x3bb
        @StringRes
        public static final int nm_reward_video_task_cta_finish = 956; // 0x3bc
        @StringRes
        public static final int nm_reward_video_task_tip = 957; // 0x3bd
        @StringRes
        public static final int nm_reward_video_task_tip_one = 958; // 0x3be
        @StringRes
        public static final int nm_reward_video_task_title = 959; // 0x3bf
        @StringRes
        public static final int nm_reward_video_task_title_finish = 960; // 0x3c0
        @StringRes
        public static final int nm_reward_video_tasking_tip = 961; // 0x3c1
        @StringRes
        public static final int nm_reward_video_tasking_tip_one = 962; // 0x3c2
        @StringRes
        public static final int nm_reward_video_verify_tip = 963; // 0x3c3
        @StringRes
        public static final int nm_skip_tip = 964; // 0x3c4
        @StringRes
        public static final int nm_stream_count_down_tip = 965; // 0x3c5
        @StringRes
        public static final int nm_unlike = 966; // 0x3c6
        @StringRes
        public static final int search_menu_title = 967; // 0x3c7
        @StringRes
        public static final int status_bar_notification_info_overflow = 968; // 0x3c8
    }

    /**
     * Style resource constants from 969 to 1325, which makes 357 fields. Uppercase-initial names
     * (AlertDialog_ through Widget_) all come before the lowercase adsuyi_ and nm_ styles.
     */
    public static final class style {
        @StyleRes
        public static final int AlertDialog_AppCompat = 969; // 0x3c9
        @StyleRes
        public static final int AlertDialog_AppCompat_Light = 970; // 0x3ca
        @StyleRes
        public static final int Animation_AppCompat_Dialog = 971; // 0x3cb
        @StyleRes
        public static final int Animation_AppCompat_DropDownUp = 972; // 0x3cc
        @StyleRes
        public static final int Animation_AppCompat_Tooltip = 973; // 0x3cd
        @StyleRes
        public static final int Base_AlertDialog_AppCompat = 974; // 0x3ce
        @StyleRes
        public static final int Base_AlertDialog_AppCompat_Light = 975; // 0x3cf
        @StyleRes
        public static final int Base_Animation_AppCompat_Dialog = 976; // 0x3d0
        @StyleRes
        public static final int Base_Animation_AppCompat_DropDownUp = 977; // 0x3d1
        @StyleRes
        public static final int Base_Animation_AppCompat_Tooltip = 978; // 0x3d2
        /**
         * Base_DialogWindowTitleBackground_AppCompat (979) comes before
         * Base_DialogWindowTitle_AppCompat (980), because the B of Background sorts before the
         * underscore.
         */
        @StyleRes
        public static final int Base_DialogWindowTitleBackground_AppCompat = 979; // 0x3d3
        @StyleRes
        public static final int Base_DialogWindowTitle_AppCompat = 980; // 0x3d4
        @StyleRes
        public static final int Base_TextAppearance_AppCompat = 981; // 0x3d5
        @StyleRes
        public static final int Base_TextAppearance_AppCompat_Body1 = 982; // 0x3d6
        @StyleRes
        public static final int Base_TextAppearance_AppCompat_Body2 = 983; // 0x3d7
        @StyleRes
        public static final int Base_TextAppearance_AppCompat_Button = 984; // 0x3d8
        @StyleRes
        public static final int Base_TextAppearance_AppCompat_Caption = 985; // 0x3d9
        @StyleRes
        public static final int Base_TextAppearance_AppCompat_Display1 = 986; // 0x3da
        @StyleRes
        public static final int Base_TextAppearance_AppCompat_Display2 = 987; // 0x3db
        @StyleRes
        public static final int Base_TextAppearance_AppCompat_Display3 = 988; // 0x3dc
        @StyleRes
        public static final int Base_TextAppearance_AppCompat_Display4 = 989; // 0x3dd
        @StyleRes
        public static final int Base_TextAppearance_AppCompat_Headline = 990; // 0x3de
        @StyleRes
        public static final int Base_TextAppearance_AppCompat_Inverse = 991; // 0x3df
        @StyleRes
        public static final int Base_TextAppearance_AppCompat_Large = 992; // 0x3e0
        @StyleRes
        public static final int Base_TextAppearance_AppCompat_Large_Inverse = 993; // 0x3e1
        @StyleRes
        public static final int Base_TextAppearance_AppCompat_Light_Widget_PopupMenu_Large = 994; // 0x3e2
        @StyleRes
        public static final int Base_TextAppearance_AppCompat_Light_Widget_PopupMenu_Small = 995; // 0x3e3
        @StyleRes
        public static final int Base_TextAppearance_AppCompat_Medium = 996; // 0x3e4
        @StyleRes
        public static final int Base_TextAppearance_AppCompat_Medium_Inverse = 997; // 0x3e5
        @StyleRes
        public static final int Base_TextAppearance_AppCompat_Menu = 998; // 0x3e6
        /**
         * Base_TextAppearance_AppCompat_SearchResult is 999, and its Subtitle entry is 1000
         * (0x3e8). The count crosses four digits here without a gap.
         */
        @StyleRes
        public static final int Base_TextAppearance_AppCompat_SearchResult = 999; // 0x3e7
        @StyleRes
        public static final int Base_TextAppearance_AppCompat_SearchResult_Subtitle = 1000; // 0x3e8
        @StyleRes
        public static final int Base_TextAppearance_AppCompat_SearchResult_Title = 1001; // 0x3e9
        @StyleRes
        public static final int Base_TextAppearance_AppCompat_Small = 1002; // 0x3ea
        @StyleRes
        public static final int Base_TextAppearance_AppCompat_Small_Inverse = 1003; // 0x3eb
        @StyleRes
        public static final int Base_TextAppearance_AppCompat_Subhead = 1004; // 0x3ec
        @StyleRes
        public static final int Base_TextAppearance_AppCompat_Subhead_Inverse = 1005; // 0x3ed
        @StyleRes
        public static final int Base_TextAppearance_AppCompat_Title = 1006; // 0x3ee
        @StyleRes
        public static final int Base_TextAppearance_AppCompat_Title_Inverse = 1007; // 0x3ef
        @StyleRes
        public static final int Base_TextAppearance_AppCompat_Tooltip = 1008; // 0x3f0
        @StyleRes
        public static final int Base_TextAppearance_AppCompat_Widget_ActionBar_Menu = 1009; // 0x3f1
        @StyleRes
        public static final int Base_TextAppearance_AppCompat_Widget_ActionBar_Subtitle = 1010; // 0x3f2
        @StyleRes
        public static final int Base_TextAppearance_AppCompat_Widget_ActionBar_Subtitle_Inverse = 1011; // 0x3f3
        @StyleRes
        public static final int Base_TextAppearance_AppCompat_Widget_ActionBar_Title = 1012; // 0x3f4
        @StyleRes
        public static final int Base_TextAppearance_AppCompat_Widget_ActionBar_Title_Inverse = 1013; // 0x3f5
        @StyleRes
        public static final int Base_TextAppearance_AppCompat_Widget_ActionMode_Subtitle = 1014; // 0x3f6
        @StyleRes
        public static final int Base_TextAppearance_AppCompat_Widget_ActionMode_Title = 1015; // 0x3f7
        @StyleRes
        public static final int Base_TextAppearance_AppCompat_Widget_Button = 1016; // 0x3f8
        @StyleRes
        public static final int Base_TextAppearance_AppCompat_Widget_Button_Borderless_Colored = 1017; // 0x3f9
        @StyleRes
        public static final int Base_TextAppearance_AppCompat_Widget_Button_Colored = 1018; // 0x3fa
        @StyleRes
        public static final int Base_TextAppearance_AppCompat_Widget_Button_Inverse = 1019; // 0x3fb
        @StyleRes
        public static final int Base_TextAppearance_AppCompat_Widget_DropDownItem = 1020; // 0x3fc
        @StyleRes
        public static final int Base_TextAppearance_AppCompat_Widget_PopupMenu_Header = 1021; // 0x3fd
        @StyleRes
        public static final int Base_TextAppearance_AppCompat_Widget_PopupMenu_Large = 1022; // 0x3fe
        @StyleRes
        public static final int Base_TextAppearance_AppCompat_Widget_PopupMenu_Small = 1023; // 0x3ff
        /**
         * Base_TextAppearance_AppCompat_Widget_Switch holds 1024, written 0x400.
         */
        @StyleRes
        public static final int Base_TextAppearance_AppCompat_Widget_Switch = 1024; // 0x400
        @StyleRes
        public static final int Base_TextAppearance_AppCompat_Widget_TextView_SpinnerItem = 1025; // 0x401
        @StyleRes
        public static final int Base_TextAppearance_Widget_AppCompat_ExpandedMenu_Item = 1026; // 0x402
        @StyleRes
        public static final int Base_TextAppearance_Widget_AppCompat_Toolbar_Subtitle = 1027; // 0x403
        @StyleRes
        public static final int Base_TextAppearance_Widget_AppCompat_Toolbar_Title = 1028; // 0x404
        @StyleRes
        public static final int Base_ThemeOverlay_AppCompat = 1029; // 0x405
        @StyleRes
        public static final int Base_ThemeOverlay_AppCompat_ActionBar = 1030; // 0x406
        @StyleRes
        public static final int Base_ThemeOverlay_AppCompat_Dark = 1031; // 0x407
        @StyleRes
        public static final int Base_ThemeOverlay_AppCompat_Dark_ActionBar = 1032; // 0x408
        @StyleRes
        public static final int Base_ThemeOverlay_AppCompat_Dialog = 1033; // 0x409
        @StyleRes
        public static final int Base_ThemeOverlay_AppCompat_Dialog_Alert = 1034; // 0x40a
        @StyleRes
        public static final int Base_ThemeOverlay_AppCompat_Light = 1035; // 0x40b
        @StyleRes
        public static final int Base_Theme_AppCompat = 1036; // 0x40c
        @StyleRes
        public static final int Base_Theme_AppCompat_CompactMenu = 1037; // 0x40d
        @StyleRes
        public static final int Base_Theme_AppCompat_Dialog = 1038; // 0x40e
        @StyleRes
        public static final int Base_Theme_AppCompat_DialogWhenLarge = 1039; // 0x40f
        @StyleRes
        public static final int Base_Theme_AppCompat_Dialog_Alert = 1040; // 0x410
        @StyleRes
        public static final int Base_Theme_AppCompat_Dialog_FixedSize = 1041; // 0x411
        @StyleRes
        public static final int Base_Theme_AppCompat_Dialog_MinWidth = 1042; // 0x412
        @StyleRes
        public static final int Base_Theme_AppCompat_Light = 1043; // 0x413
        @StyleRes
        public static final int Base_Theme_AppCompat_Light_DarkActionBar = 1044; // 0x414
        @StyleRes
        public static final int Base_Theme_AppCompat_Light_Dialog = 1045; // 0x415
        @StyleRes
        public static final int Base_Theme_AppCompat_Light_DialogWhenLarge = 1046; // 0x416
        @StyleRes
        public static final int Base_Theme_AppCompat_Light_Dialog_Alert = 1047; // 0x417
        @StyleRes
        public static final int Base_Theme_AppCompat_Light_Dialog_FixedSize = 1048; // 0x418
        @StyleRes
        public static final int Base_Theme_AppCompat_Light_Dialog_MinWidth = 1049; // 0x419
        @StyleRes
        public static final int Base_V21_ThemeOverlay_AppCompat_Dialog = 1050; // 0x41a
        @StyleRes
        public static final int Base_V21_Theme_AppCompat = 1051; // 0x41b
        @StyleRes
        public static final int Base_V21_Theme_AppCompat_Dialog = 1052; // 0x41c
        @StyleRes
        public static final int Base_V21_Theme_AppCompat_Light = 1053; // 0x41d
        @StyleRes
        public static final int Base_V21_Theme_AppCompat_Light_Dialog = 1054; // 0x41e
        @StyleRes
        public static final int Base_V22_Theme_AppCompat = 1055; // 0x41f
        @StyleRes
        public static final int Base_V22_Theme_AppCompat_Light = 1056; // 0x420
        @StyleRes
        public static final int Base_V23_Theme_AppCompat = 1057; // 0x421
        @StyleRes
        public static final int Base_V23_Theme_AppCompat_Light = 1058; // 0x422
        @StyleRes
        public static final int Base_V26_Theme_AppCompat = 1059; // 0x423
        @StyleRes
        public static final int Base_V26_Theme_AppCompat_Light = 1060; // 0x424
        @StyleRes
        public static final int Base_V26_Widget_AppCompat_Toolbar = 1061; // 0x425
        @StyleRes
        public static final int Base_V28_Theme_AppCompat = 1062; // 0x426
        @StyleRes
        public static final int Base_V28_Theme_AppCompat_Light = 1063; // 0x427
        @StyleRes
        public static final int Base_V7_ThemeOverlay_AppCompat_Dialog = 1064; // 0x428
        @StyleRes
        public static final int Base_V7_Theme_AppCompat = 1065; // 0x429
        @StyleRes
        public static final int Base_V7_Theme_AppCompat_Dialog = 1066; // 0x42a
        @StyleRes
        public static final int Base_V7_Theme_AppCompat_Light = 1067; // 0x42b
        @StyleRes
        public static final int Base_V7_Theme_AppCompat_Light_Dialog = 1068; // 0x42c
        @StyleRes
        public static final int Base_V7_Widget_AppCompat_AutoCompleteTextView = 1069; // 0x42d
        @StyleRes
        public static final int Base_V7_Widget_AppCompat_EditText = 1070; // 0x42e
        @StyleRes
        public static final int Base_V7_Widget_AppCompat_Toolbar = 1071; // 0x42f
        @StyleRes
        public static final int Base_Widget_AppCompat_ActionBar = 1072; // 0x430
        @StyleRes
        public static final int Base_Widget_AppCompat_ActionBar_Solid = 1073; // 0x431
        @StyleRes
        public static final int Base_Widget_AppCompat_ActionBar_TabBar = 1074; // 0x432
        @StyleRes
        public static final int Base_Widget_AppCompat_ActionBar_TabText = 1075; // 0x433
        @StyleRes
        public static final int Base_Widget_AppCompat_ActionBar_TabView = 1076; // 0x434
        @StyleRes
        public static final int Base_Widget_AppCompat_ActionButton = 1077; // 0x435
        @StyleRes
        public static final int Base_Widget_AppCompat_ActionButton_CloseMode = 1078; // 0x436
        @StyleRes
        public static final int Base_Widget_AppCompat_ActionButton_Overflow = 1079; // 0x437
        @StyleRes
        public static final int Base_Widget_AppCompat_ActionMode = 1080; // 0x438
        @StyleRes
        public static final int Base_Widget_AppCompat_ActivityChooserView = 1081; // 0x439
        @StyleRes
        public static final int Base_Widget_AppCompat_AutoCompleteTextView = 1082; // 0x43a
        @StyleRes
        public static final int Base_Widget_AppCompat_Button = 1083; // 0x43b
        @StyleRes
        public static final int Base_Widget_AppCompat_ButtonBar = 1084; // 0x43c
        @StyleRes
        public static final int Base_Widget_AppCompat_ButtonBar_AlertDialog = 1085; // 0x43d
        @StyleRes
        public static final int Base_Widget_AppCompat_Button_Borderless = 1086; // 0x43e
        @StyleRes
        public static final int Base_Widget_AppCompat_Button_Borderless_Colored = 1087; // 0x43f
        @StyleRes
        public static final int Base_Widget_AppCompat_Button_ButtonBar_AlertDialog = 1088; // 0x440
        @StyleRes
        public static final int Base_Widget_AppCompat_Button_Colored = 1089; // 0x441
        @StyleRes
        public static final int Base_Widget_AppCompat_Button_Small = 1090; // 0x442
        @StyleRes
        public static final int Base_Widget_AppCompat_CompoundButton_CheckBox = 1091; // 0x443
        @StyleRes
        public static final int Base_Widget_AppCompat_CompoundButton_RadioButton = 1092; // 0x444
        @StyleRes
        public static final int Base_Widget_AppCompat_CompoundButton_Switch = 1093; // 0x445
        @StyleRes
        public static final int Base_Widget_AppCompat_DrawerArrowToggle = 1094; // 0x446
        @StyleRes
        public static final int Base_Widget_AppCompat_DrawerArrowToggle_Common = 1095; // 0x447
        @StyleRes
        public static final int Base_Widget_AppCompat_DropDownItem_Spinner = 1096; // 0x448
        @StyleRes
        public static final int Base_Widget_AppCompat_EditText = 1097; // 0x449
        @StyleRes
        public static final int Base_Widget_AppCompat_ImageButton = 1098; // 0x44a
        @StyleRes
        public static final int Base_Widget_AppCompat_Light_ActionBar = 1099; // 0x44b
        @StyleRes
        public static final int Base_Widget_AppCompat_Light_ActionBar_Solid = 1100; // 0x44c
        @StyleRes
        public static final int Base_Widget_AppCompat_Light_ActionBar_TabBar = 1101; // 0x44d
        @StyleRes
        public static final int Base_Widget_AppCompat_Light_ActionBar_TabText = 1102; // 0x44e
        @StyleRes
        public static final int Base_Widget_AppCompat_Light_ActionBar_TabText_Inverse = 1103; // 0x44f
        @StyleRes
        public static final int Base_Widget_AppCompat_Light_ActionBar_TabView = 1104; // 0x450
        @StyleRes
        public static final int Base_Widget_AppCompat_Light_PopupMenu = 1105; // 0x451
        @StyleRes
        public static final int Base_Widget_AppCompat_Light_PopupMenu_Overflow = 1106; // 0x452
        @StyleRes
        public static final int Base_Widget_AppCompat_ListMenuView = 1107; // 0x453
        @StyleRes
        public static final int Base_Widget_AppCompat_ListPopupWindow = 1108; // 0x454
        @StyleRes
        public static final int Base_Widget_AppCompat_ListView = 1109; // 0x455
        @StyleRes
        public static final int Base_Widget_AppCompat_ListView_DropDown = 1110; // 0x456
        @StyleRes
        public static final int Base_Widget_AppCompat_ListView_Menu = 1111; // 0x457
        @StyleRes
        public static final int Base_Widget_AppCompat_PopupMenu = 1112; // 0x458
        @StyleRes
        public static final int Base_Widget_AppCompat_PopupMenu_Overflow = 1113; // 0x459
        @StyleRes
        public static final int Base_Widget_AppCompat_PopupWindow = 1114; // 0x45a
        @StyleRes
        public static final int Base_Widget_AppCompat_ProgressBar = 1115; // 0x45b
        @StyleRes
        public static final int Base_Widget_AppCompat_ProgressBar_Horizontal = 1116; // 0x45c
        @StyleRes
        public static final int Base_Widget_AppCompat_RatingBar = 1117; // 0x45d
        @StyleRes
        public static final int Base_Widget_AppCompat_RatingBar_Indicator = 1118; // 0x45e
        @StyleRes
        public static final int Base_Widget_AppCompat_RatingBar_Small = 1119; // 0x45f
        @StyleRes
        public static final int Base_Widget_AppCompat_SearchView = 1120; // 0x460
        @StyleRes
        public static final int Base_Widget_AppCompat_SearchView_ActionBar = 1121; // 0x461
        @StyleRes
        public static final int Base_Widget_AppCompat_SeekBar = 1122; // 0x462
        @StyleRes
        public static final int Base_Widget_AppCompat_SeekBar_Discrete = 1123; // 0x463
        @StyleRes
        public static final int Base_Widget_AppCompat_Spinner = 1124; // 0x464
        @StyleRes
        public static final int Base_Widget_AppCompat_Spinner_Underlined = 1125; // 0x465
        @StyleRes
        public static final int Base_Widget_AppCompat_TextView_SpinnerItem = 1126; // 0x466
        @StyleRes
        public static final int Base_Widget_AppCompat_Toolbar = 1127; // 0x467
        @StyleRes
        public static final int Base_Widget_AppCompat_Toolbar_Button_Navigation = 1128; // 0x468
        @StyleRes
        public static final int Platform_AppCompat = 1129; // 0x469
        @StyleRes
        public static final int Platform_AppCompat_Light = 1130; // 0x46a
        @StyleRes
        public static final int Platform_ThemeOverlay_AppCompat = 1131; // 0x46b
        @StyleRes
        public static final int Platform_ThemeOverlay_AppCompat_Dark = 1132; // 0x46c
        @StyleRes
        public static final int Platform_ThemeOverlay_AppCompat_Light = 1133; // 0x46d
        @StyleRes
        public static final int Platform_V21_AppCompat = 1134; // 0x46e
        @StyleRes
        public static final int Platform_V21_AppCompat_Light = 1135; // 0x46f
        @StyleRes
        public static final int Platform_V25_AppCompat = 1136; // 0x470
        @StyleRes
        public static final int Platform_V25_AppCompat_Light = 1137; // 0x471
        @StyleRes
        public static final int Platform_Widget_AppCompat_Spinner = 1138; // 0x472
        @StyleRes
        public static final int RtlOverlay_DialogWindowTitle_AppCompat = 1139; // 0x473
        @StyleRes
        public static final int RtlOverlay_Widget_AppCompat_ActionBar_TitleItem = 1140; // 0x474
        @StyleRes
        public static final int RtlOverlay_Widget_AppCompat_DialogTitle_Icon = 1141; // 0x475
        @StyleRes
        public static final int RtlOverlay_Widget_AppCompat_PopupMenuItem = 1142; // 0x476
        @StyleRes
        public static final int RtlOverlay_Widget_AppCompat_PopupMenuItem_InternalGroup = 1143; // 0x477
        @StyleRes
        public static final int RtlOverlay_Widget_AppCompat_PopupMenuItem_Shortcut = 1144; // 0x478
        @StyleRes
        public static final int RtlOverlay_Widget_AppCompat_PopupMenuItem_SubmenuArrow = 1145; // 0x479
        @StyleRes
        public static final int RtlOverlay_Widget_AppCompat_PopupMenuItem_Text = 1146; // 0x47a
        @StyleRes
        public static final int RtlOverlay_Widget_AppCompat_PopupMenuItem_Title = 1147; // 0x47b
        @StyleRes
        public static final int RtlOverlay_Widget_AppCompat_SearchView_MagIcon = 1148; // 0x47c
        @StyleRes
        public static final int RtlOverlay_Widget_AppCompat_Search_DropDown = 1149; // 0x47d
        @StyleRes
        public static final int RtlOverlay_Widget_AppCompat_Search_DropDown_Icon1 = 1150; // 0x47e
        @StyleRes
        public static final int RtlOverlay_Widget_AppCompat_Search_DropDown_Icon2 = 1151; // 0x47f
        @StyleRes
        public static final int RtlOverlay_Widget_AppCompat_Search_DropDown_Query = 1152; // 0x480
        @StyleRes
        public static final int RtlOverlay_Widget_AppCompat_Search_DropDown_Text = 1153; // 0x481
        @StyleRes
        public static final int RtlUnderlay_Widget_AppCompat_ActionButton = 1154; // 0x482
        @StyleRes
        public static final int RtlUnderlay_Widget_AppCompat_ActionButton_Overflow = 1155; // 0x483
        @StyleRes
        public static final int TextAppearance_AppCompat = 1156; // 0x484
        @StyleRes
        public static final int TextAppearance_AppCompat_Body1 = 1157; // 0x485
        @StyleRes
        public static final int TextAppearance_AppCompat_Body2 = 1158; // 0x486
        @StyleRes
        public static final int TextAppearance_AppCompat_Button = 1159; // 0x487
        @StyleRes
        public static final int TextAppearance_AppCompat_Caption = 1160; // 0x488
        @StyleRes
        public static final int TextAppearance_AppCompat_Display1 = 1161; // 0x489
        @StyleRes
        public static final int TextAppearance_AppCompat_Display2 = 1162; // 0x48a
        @StyleRes
        public static final int TextAppearance_AppCompat_Display3 = 1163; // 0x48b
        @StyleRes
        public static final int TextAppearance_AppCompat_Display4 = 1164; // 0x48c
        @StyleRes
        public static final int TextAppearance_AppCompat_Headline = 1165; // 0x48d
        @StyleRes
        public static final int TextAppearance_AppCompat_Inverse = 1166; // 0x48e
        @StyleRes
        public static final int TextAppearance_AppCompat_Large = 1167; // 0x48f
        @StyleRes
        public static final int TextAppearance_AppCompat_Large_Inverse = 1168; // 0x490
        @StyleRes
        public static final int TextAppearance_AppCompat_Light_SearchResult_Subtitle = 1169; // 0x491
        @StyleRes
        public static final int TextAppearance_AppCompat_Light_SearchResult_Title = 1170; // 0x492
        @StyleRes
        public static final int TextAppearance_AppCompat_Light_Widget_PopupMenu_Large = 1171; // 0x493
        @StyleRes
        public static final int TextAppearance_AppCompat_Light_Widget_PopupMenu_Small = 1172; // 0x494
        @StyleRes
        public static final int TextAppearance_AppCompat_Medium = 1173; // 0x495
        @StyleRes
        public static final int TextAppearance_AppCompat_Medium_Inverse = 1174; // 0x496
        @StyleRes
        public static final int TextAppearance_AppCompat_Menu = 1175; // 0x497
        @StyleRes
        public static final int TextAppearance_AppCompat_SearchResult_Subtitle = 1176; // 0x498
        @StyleRes
        public static final int TextAppearance_AppCompat_SearchResult_Title = 1177; // 0x499
        @StyleRes
        public static final int TextAppearance_AppCompat_Small = 1178; // 0x49a
        @StyleRes
        public static final int TextAppearance_AppCompat_Small_Inverse = 1179; // 0x49b
        @StyleRes
        public static final int TextAppearance_AppCompat_Subhead = 1180; // 0x49c
        @StyleRes
        public static final int TextAppearance_AppCompat_Subhead_Inverse = 1181; // 0x49d
        @StyleRes
        public static final int TextAppearance_AppCompat_Title = 1182; // 0x49e
        @StyleRes
        public static final int TextAppearance_AppCompat_Title_Inverse = 1183; // 0x49f
        @StyleRes
        public static final int TextAppearance_AppCompat_Tooltip = 1184; // 0x4a0
        @StyleRes
        public static final int TextAppearance_AppCompat_Widget_ActionBar_Menu = 1185; // 0x4a1
        @StyleRes
        public static final int TextAppearance_AppCompat_Widget_ActionBar_Subtitle = 1186; // 0x4a2
        @StyleRes
        public static final int TextAppearance_AppCompat_Widget_ActionBar_Subtitle_Inverse = 1187; // 0x4a3
        @StyleRes
        public static final int TextAppearance_AppCompat_Widget_ActionBar_Title = 1188; // 0x4a4
        @StyleRes
        public static final int TextAppearance_AppCompat_Widget_ActionBar_Title_Inverse = 1189; // 0x4a5
        @StyleRes
        public static final int TextAppearance_AppCompat_Widget_ActionMode_Subtitle = 1190; // 0x4a6
        @StyleRes
        public static final int TextAppearance_AppCompat_Widget_ActionMode_Subtitle_Inverse = 1191; // 0x4a7
        @StyleRes
        public static final int TextAppearance_AppCompat_Widget_ActionMode_Title = 1192; // 0x4a8
        @StyleRes
        public static final int TextAppearance_AppCompat_Widget_ActionMode_Title_Inverse = 1193; // 0x4a9
        @StyleRes
        public static final int TextAppearance_AppCompat_Widget_Button = 1194; // 0x4aa
        @StyleRes
        public static final int TextAppearance_AppCompat_Widget_Button_Borderless_Colored = 1195; // 0x4ab
        @StyleRes
        public static final int TextAppearance_AppCompat_Widget_Button_Colored = 1196; // 0x4ac
        @StyleRes
        public static final int TextAppearance_AppCompat_Widget_Button_Inverse = 1197; // 0x4ad
        @StyleRes
        public static final int TextAppearance_AppCompat_Widget_DropDownItem = 1198; // 0x4ae
        @StyleRes
        public static final int TextAppearance_AppCompat_Widget_PopupMenu_Header = 1199; // 0x4af
        @StyleRes
        public static final int TextAppearance_AppCompat_Widget_PopupMenu_Large = 1200; // 0x4b0
        @StyleRes
        public static final int TextAppearance_AppCompat_Widget_PopupMenu_Small = 1201; // 0x4b1
        @StyleRes
        public static final int TextAppearance_AppCompat_Widget_Switch = 1202; // 0x4b2
        @StyleRes
        public static final int TextAppearance_AppCompat_Widget_TextView_SpinnerItem = 1203; // 0x4b3
        @StyleRes
        public static final int TextAppearance_Compat_Notification = 1204; // 0x4b4
        @StyleRes
        public static final int TextAppearance_Compat_Notification_Info = 1205; // 0x4b5
        @StyleRes
        public static final int TextAppearance_Compat_Notification_Info_Media = 1206; // 0x4b6
        @StyleRes
        public static final int TextAppearance_Compat_Notification_Line2 = 1207; // 0x4b7
        @StyleRes
        public static final int TextAppearance_Compat_Notification_Line2_Media = 1208; // 0x4b8
        @StyleRes
        public static final int TextAppearance_Compat_Notification_Media = 1209; // 0x4b9
        @StyleRes
        public static final int TextAppearance_Compat_Notification_Time = 1210; // 0x4ba
        @StyleRes
        public static final int TextAppearance_Compat_Notification_Time_Media = 1211; // 0x4bb
        @StyleRes
        public static final int TextAppearance_Compat_Notification_Title = 1212; // 0x4bc
        @StyleRes
        public static final int TextAppearance_Compat_Notification_Title_Media = 1213; // 0x4bd
        @StyleRes
        public static final int TextAppearance_Widget_AppCompat_ExpandedMenu_Item = 1214; // 0x4be
        @StyleRes
        public static final int TextAppearance_Widget_AppCompat_Toolbar_Subtitle = 1215; // 0x4bf
        @StyleRes
        public static final int TextAppearance_Widget_AppCompat_Toolbar_Title = 1216; // 0x4c0
        @StyleRes
        public static final int ThemeOverlay_AppCompat = 1217; // 0x4c1
        @StyleRes
        public static final int ThemeOverlay_AppCompat_ActionBar = 1218; // 0x4c2
        @StyleRes
        public static final int ThemeOverlay_AppCompat_Dark = 1219; // 0x4c3
        @StyleRes
        public static final int ThemeOverlay_AppCompat_Dark_ActionBar = 1220; // 0x4c4
        @StyleRes
        public static final int ThemeOverlay_AppCompat_Dialog = 1221; // 0x4c5
        @StyleRes
        public static final int ThemeOverlay_AppCompat_Dialog_Alert = 1222; // 0x4c6
        @StyleRes
        public static final int ThemeOverlay_AppCompat_Light = 1223; // 0x4c7
        @StyleRes
        public static final int Theme_AppCompat = 1224; // 0x4c8
        @StyleRes
        public static final int Theme_AppCompat_CompactMenu = 1225; // 0x4c9
        @StyleRes
        public static final int Theme_AppCompat_DayNight = 1226; // 0x4ca
        @StyleRes
        public static final int Theme_AppCompat_DayNight_DarkActionBar = 1227; // 0x4cb
        @StyleRes
        public static final int Theme_AppCompat_DayNight_Dialog = 1228; // 0x4cc
        @StyleRes
        public static final int Theme_AppCompat_DayNight_DialogWhenLarge = 1229; // 0x4cd
        @StyleRes
        public static final int Theme_AppCompat_DayNight_Dialog_Alert = 1230; // 0x4ce
        @StyleRes
        public static final int Theme_AppCompat_DayNight_Dialog_MinWidth = 1231; // 0x4cf
        @StyleRes
        public static final int Theme_AppCompat_DayNight_NoActionBar = 1232; // 0x4d0
        @StyleRes
        public static final int Theme_AppCompat_Dialog = 1233; // 0x4d1
        @StyleRes
        public static final int Theme_AppCompat_DialogWhenLarge = 1234; // 0x4d2
        @StyleRes
        public static final int Theme_AppCompat_Dialog_Alert = 1235; // 0x4d3
        @StyleRes
        public static final int Theme_AppCompat_Dialog_MinWidth = 1236; // 0x4d4
        @StyleRes
        public static final int Theme_AppCompat_Light = 1237; // 0x4d5
        @StyleRes
        public static final int Theme_AppCompat_Light_DarkActionBar = 1238; // 0x4d6
        @StyleRes
        public static final int Theme_AppCompat_Light_Dialog = 1239; // 0x4d7
        @StyleRes
        public static final int Theme_AppCompat_Light_DialogWhenLarge = 1240; // 0x4d8
        @StyleRes
        public static final int Theme_AppCompat_Light_Dialog_Alert = 1241; // 0x4d9
        @StyleRes
        public static final int Theme_AppCompat_Light_Dialog_MinWidth = 1242; // 0x4da
        @StyleRes
        public static final int Theme_AppCompat_Light_NoActionBar = 1243; // 0x4db
        @StyleRes
        public static final int Theme_AppCompat_NoActionBar = 1244; // 0x4dc
        /**
         * Theme_Dialog_TTDownload (1245) follows all Theme_AppCompat_ entries because D sorts
         * after A, and it comes just before the Widget_ styles.
         */
        @StyleRes
        public static final int Theme_Dialog_TTDownload = 1245; // 0x4dd
        @StyleRes
        public static final int Widget_AppCompat_ActionBar = 1246; // 0x4de
        @StyleRes
        public static final int Widget_AppCompat_ActionBar_Solid = 1247; // 0x4df
        @StyleRes
        public static final int Widget_AppCompat_ActionBar_TabBar = 1248; // 0x4e0
        @StyleRes
        public static final int Widget_AppCompat_ActionBar_TabText = 1249; // 0x4e1
        @StyleRes
        public static final int Widget_AppCompat_ActionBar_TabView = 1250; // 0x4e2
        @StyleRes
        public static final int Widget_AppCompat_ActionButton = 1251; // 0x4e3
        @StyleRes
        public static final int Widget_AppCompat_ActionButton_CloseMode = 1252; // 0x4e4
        @StyleRes
        public static final int Widget_AppCompat_ActionButton_Overflow = 1253; // 0x4e5
        @StyleRes
        public static final int Widget_AppCompat_ActionMode = 1254; // 0x4e6
        @StyleRes
        public static final int Widget_AppCompat_ActivityChooserView = 1255; // 0x4e7
        @StyleRes
        public static final int Widget_AppCompat_AutoCompleteTextView = 1256; // 0x4e8
        @StyleRes
        public static final int Widget_AppCompat_Button = 1257; // 0x4e9
        @StyleRes
        public static final int Widget_AppCompat_ButtonBar = 1258; // 0x4ea
        @StyleRes
        public static final int Widget_AppCompat_ButtonBar_AlertDialog = 1259; // 0x4eb
        @StyleRes
        public static final int Widget_AppCompat_Button_Borderless = 1260; // 0x4ec
        @StyleRes
        public static final int Widget_AppCompat_Button_Borderless_Colored = 1261; // 0x4ed
        @StyleRes
        public static final int Widget_AppCompat_Button_ButtonBar_AlertDialog = 1262; // 0x4ee
        @StyleRes
        public static final int Widget_AppCompat_Button_Colored = 1263; // 0x4ef
        @StyleRes
        public static final int Widget_AppCompat_Button_Small = 1264; // 0x4f0
        @StyleRes
        public static final int Widget_AppCompat_CompoundButton_CheckBox = 1265; // 0x4f1
        @StyleRes
        public static final int Widget_AppCompat_CompoundButton_RadioButton = 1266; // 0x4f2
        @StyleRes
        public static final int Widget_AppCompat_CompoundButton_Switch = 1267; // 0x4f3
        @StyleRes
        public static final int Widget_AppCompat_DrawerArrowToggle = 1268; // 0x4f4
        @StyleRes
        public static final int Widget_AppCompat_DropDownItem_Spinner = 1269; // 0x4f5
        @StyleRes
        public static final int Widget_AppCompat_EditText = 1270; // 0x4f6
        @StyleRes
        public static final int Widget_AppCompat_ImageButton = 1271; // 0x4f7
        @StyleRes
        public static final int Widget_AppCompat_Light_ActionBar = 1272; // 0x4f8
        @StyleRes
        public static final int Widget_AppCompat_Light_ActionBar_Solid = 1273; // 0x4f9
        @StyleRes
        public static final int Widget_AppCompat_Light_ActionBar_Solid_Inverse = 1274; // 0x4fa
        @StyleRes
        public static final int Widget_AppCompat_Light_ActionBar_TabBar = 1275; // 0x4fb
        @StyleRes
        public static final int Widget_AppCompat_Light_ActionBar_TabBar_Inverse = 1276; // 0x4fc
        @StyleRes
        public static final int Widget_AppCompat_Light_ActionBar_TabText = 1277; // 0x4fd
        @StyleRes
        public static final int Widget_AppCompat_Light_ActionBar_TabText_Inverse = 1278; // 0x4fe
        @StyleRes
        public static final int Widget_AppCompat_Light_ActionBar_TabView = 1279; // 0x4ff
        @StyleRes
        public static final int Widget_AppCompat_Light_ActionBar_TabView_Inverse = 1280; // 0x500
        @StyleRes
        public static final int Widget_AppCompat_Light_ActionButton = 1281; // 0x501
        @StyleRes
        public static final int Widget_AppCompat_Light_ActionButton_CloseMode = 1282; // 0x502
        @StyleRes
        public static final int Widget_AppCompat_Light_ActionButton_Overflow = 1283; // 0x503
        @StyleRes
        public static final int Widget_AppCompat_Light_ActionMode_Inverse = 1284; // 0x504
        @StyleRes
        public static final int Widget_AppCompat_Light_ActivityChooserView = 1285; // 0x505
        @StyleRes
        public static final int Widget_AppCompat_Light_AutoCompleteTextView = 1286; // 0x506
        @StyleRes
        public static final int Widget_AppCompat_Light_DropDownItem_Spinner = 1287; // 0x507
        @StyleRes
        public static final int Widget_AppCompat_Light_ListPopupWindow = 1288; // 0x508
        @StyleRes
        public static final int Widget_AppCompat_Light_ListView_DropDown = 1289; // 0x509
        @StyleRes
        public static final int Widget_AppCompat_Light_PopupMenu = 1290; // 0x50a
        @StyleRes
        public static final int Widget_AppCompat_Light_PopupMenu_Overflow = 1291; // 0x50b
        @StyleRes
        public static final int Widget_AppCompat_Light_SearchView = 1292; // 0x50c
        @StyleRes
        public static final int Widget_AppCompat_Light_Spinner_DropDown_ActionBar = 1293; // 0x50d
        @StyleRes
        public static final int Widget_AppCompat_ListMenuView = 1294; // 0x50e
        @StyleRes
        public static final int Widget_AppCompat_ListPopupWindow = 1295; // 0x50f
        @StyleRes
        public static final int Widget_AppCompat_ListView = 1296; // 0x510
        @StyleRes
        public static final int Widget_AppCompat_ListView_DropDown = 1297; // 0x511
        @StyleRes
        public static final int Widget_AppCompat_ListView_Menu = 1298; // 0x512
        @StyleRes
        public static final int Widget_AppCompat_PopupMenu = 1299; // 0x513
        @StyleRes
        public static final int Widget_AppCompat_PopupMenu_Overflow = 1300; // 0x514
        @StyleRes
        public static final int Widget_AppCompat_PopupWindow = 1301; // 0x515
        @StyleRes
        public static final int Widget_AppCompat_ProgressBar = 1302; // 0x516
        @StyleRes
        public static final int Widget_AppCompat_ProgressBar_Horizontal = 1303; // 0x517
        @StyleRes
        public static final int Widget_AppCompat_RatingBar = 1304; // 0x518
        @StyleRes
        public static final int Widget_AppCompat_RatingBar_Indicator = 1305; // 0x519
        @StyleRes
        public static final int Widget_AppCompat_RatingBar_Small = 1306; // 0x51a
        @StyleRes
        public static final int Widget_AppCompat_SearchView = 1307; // 0x51b
        @StyleRes
        public static final int Widget_AppCompat_SearchView_ActionBar = 1308; // 0x51c
        @StyleRes
        public static final int Widget_AppCompat_SeekBar = 1309; // 0x51d
        @StyleRes
        public static final int Widget_AppCompat_SeekBar_Discrete = 1310; // 0x51e
        @StyleRes
        public static final int Widget_AppCompat_Spinner = 1311; // 0x51f
        @StyleRes
        public static final int Widget_AppCompat_Spinner_DropDown = 1312; // 0x520
        @StyleRes
        public static final int Widget_AppCompat_Spinner_DropDown_ActionBar = 1313; // 0x521
        @StyleRes
        public static final int Widget_AppCompat_Spinner_Underlined = 1314; // 0x522
        @StyleRes
        public static final int Widget_AppCompat_TextView_SpinnerItem = 1315; // 0x523
        @StyleRes
        public static final int Widget_AppCompat_Toolbar = 1316; // 0x524
        @StyleRes
        public static final int Widget_AppCompat_Toolbar_Button_Navigation = 1317; // 0x525
        @StyleRes
        public static final int Widget_Compat_NotificationActionContainer = 1318; // 0x526
        @StyleRes
        public static final int Widget_Compat_NotificationActionText = 1319; // 0x527
        /**
         * Widget_Support_CoordinatorLayout is 1320, the last uppercase-initial style.
         */
        @StyleRes
        public static final int Widget_Support_CoordinatorLayout = 1320; // 0x528
        /**
         * adsuyi_alpha_enter_exit is 1321. Lowercase a has a higher character code than uppercase
         * W, so these lowercase style names come after every Widget_ entry.
         */
        @StyleRes
        public static final int adsuyi_alpha_enter_exit = 1321; // 0x529
        @StyleRes
        public static final int adsuyi_common_dialog = 1322; // 0x52a
        @StyleRes
        public static final int adsuyi_notice_dialog = 1323; // 0x52b
        @StyleRes
        public static final int nm_alliance_base_dialog = 1324; // 0x52c
        /**
         * nm_alliance_reward_task_dialog is 1325, the last style. The styleable numbering picks up
         * at 1326.
         */
        @StyleRes
        public static final int nm_alliance_reward_task_dialog = 1325; // 0x52d
    }

    /**
     * Styleable attribute indices from 1326 to 1757, which makes 432 fields, each value used once.
     * The class holds only single int constants, with no int[] attribute sets. Fields are declared
     * in full-name text order, but values are assigned group by group, with each group's
     * attributes in name order. The declaration order and the value order therefore differ
     * wherever a group name is a prefix of another.
     */
    public static final class styleable {
        /**
         * ActionBarLayout_android_layout_gravity is declared first but holds 1355. As text,
         * "ActionBarL" sorts before "ActionBar_", which puts this field first in the file. The
         * values, though, go to the ActionBar group first, so its 29 fields take 1326 to 1354 and
         * this one gets the next number.
         */
        @StyleableRes
        public static final int ActionBarLayout_android_layout_gravity = 1355; // 0x54b
        /**
         * ActionBar_background starts the styleable range at 1326, one past the last style value
         * 1325.
         */
        @StyleableRes
        public static final int ActionBar_background = 1326; // 0x52e
        @StyleableRes
        public static final int ActionBar_backgroundSplit = 1327; // 0x52f
        @StyleableRes
        public static final int ActionBar_backgroundStacked = 1328; // 0x530
        @StyleableRes
        public static final int ActionBar_contentInsetEnd = 1329; // 0x531
        @StyleableRes
        public static final int ActionBar_contentInsetEndWithActions = 1330; // 0x532
        @StyleableRes
        public static final int ActionBar_contentInsetLeft = 1331; // 0x533
        @StyleableRes
        public static final int ActionBar_contentInsetRight = 1332; // 0x534
        @StyleableRes
        public static final int ActionBar_contentInsetStart = 1333; // 0x535
        @StyleableRes
        public static final int ActionBar_contentInsetStartWithNavigation = 1334; // 0x536
        @StyleableRes
        public static final int ActionBar_customNavigationLayout = 1335; // 0x537
        @StyleableRes
        public static final int ActionBar_displayOptions = 1336; // 0x538
        @StyleableRes
        public static final int ActionBar_divider = 1337; // 0x539
        @StyleableRes
        public static final int ActionBar_elevation = 1338; // 0x53a
        @StyleableRes
        public static final int ActionBar_height = 1339; // 0x53b
        @StyleableRes
        public static final int ActionBar_hideOnContentScroll = 1340; // 0x53c
        @StyleableRes
        public static final int ActionBar_homeAsUpIndicator = 1341; // 0x53d
        @StyleableRes
        public static final int ActionBar_homeLayout = 1342; // 0x53e
        @StyleableRes
        public static final int ActionBar_icon = 1343; // 0x53f
        @StyleableRes
        public static final int ActionBar_indeterminateProgressStyle = 1344; // 0x540
        @StyleableRes
        public static final int ActionBar_itemPadding = 1345; // 0x541
        @StyleableRes
        public static final int ActionBar_logo = 1346; // 0x542
        @StyleableRes
        public static final int ActionBar_navigationMode = 1347; // 0x543
        @StyleableRes
        public static final int ActionBar_popupTheme = 1348; // 0x544
        @StyleableRes
        public static final int ActionBar_progressBarPadding = 1349; // 0x545
        @StyleableRes
        public static final int ActionBar_progressBarStyle = 1350; // 0x546
        @StyleableRes
        public static final int ActionBar_subtitle = 1351; // 0x547
        @StyleableRes
        public static final int ActionBar_subtitleTextStyle = 1352; // 0x548
        @StyleableRes
        public static final int ActionBar_title = 1353; // 0x549
        @StyleableRes
        public static final int ActionBar_titleTextStyle = 1354; // 0x54a
        /**
         * ActionMenuItemView_android_minWidth is 1356, just after the ActionBarLayout field (1355)
         * that was placed earlier in the file.
         */
        @StyleableRes
        public static final int ActionMenuItemView_android_minWidth = 1356; // 0x54c
        @StyleableRes
        public static final int ActionMode_background = 1357; // 0x54d
        @StyleableRes
        public static final int ActionMode_backgroundSplit = 1358; // 0x54e
        @StyleableRes
        public static final int ActionMode_closeItemLayout = 1359; // 0x54f
        @StyleableRes
        public static final int ActionMode_height = 1360; // 0x550
        @StyleableRes
        public static final int ActionMode_subtitleTextStyle = 1361; // 0x551
        @StyleableRes
        public static final int ActionMode_titleTextStyle = 1362; // 0x552
        @StyleableRes
        public static final int ActivityChooserView_expandActivityOverflowButtonDrawable = 1363; // 0x553
        @StyleableRes
        public static final int ActivityChooserView_initialActivityCount = 1364; // 0x554
        @StyleableRes
        public static final int AlertDialog_android_layout = 1365; // 0x555
        @StyleableRes
        public static final int AlertDialog_buttonIconDimen = 1366; // 0x556
        @StyleableRes
        public static final int AlertDialog_buttonPanelSideLayout = 1367; // 0x557
        @StyleableRes
        public static final int AlertDialog_listItemLayout = 1368; // 0x558
        @StyleableRes
        public static final int AlertDialog_listLayout = 1369; // 0x559
        @StyleableRes
        public static final int AlertDialog_multiChoiceItemLayout = 1370; // 0x55a
        @StyleableRes
        public static final int AlertDialog_showTitle = 1371; // 0x55b
        @StyleableRes
        public static final int AlertDialog_singleChoiceItemLayout = 1372; // 0x55c
        @StyleableRes
        public static final int AnimatedStateListDrawableCompat_android_constantSize = 1373; // 0x55d
        @StyleableRes
        public static final int AnimatedStateListDrawableCompat_android_dither = 1374; // 0x55e
        @StyleableRes
        public static final int AnimatedStateListDrawableCompat_android_enterFadeDuration = 1375; // 0x55f
        @StyleableRes
        public static final int AnimatedStateListDrawableCompat_android_exitFadeDuration = 1376; // 0x560
        @StyleableRes
        public static final int AnimatedStateListDrawableCompat_android_variablePadding = 1377; // 0x561
        @StyleableRes
        public static final int AnimatedStateListDrawableCompat_android_visible = 1378; // 0x562
        @StyleableRes
        public static final int AnimatedStateListDrawableItem_android_drawable = 1379; // 0x563
        @StyleableRes
        public static final int AnimatedStateListDrawableItem_android_id = 1380; // 0x564
        @StyleableRes
        public static final int AnimatedStateListDrawableTransition_android_drawable = 1381; // 0x565
        @StyleableRes
        public static final int AnimatedStateListDrawableTransition_android_fromId = 1382; // 0x566
        @StyleableRes
        public static final int AnimatedStateListDrawableTransition_android_reversible = 1383; // 0x567
        @StyleableRes
        public static final int AnimatedStateListDrawableTransition_android_toId = 1384; // 0x568
        @StyleableRes
        public static final int AppCompatImageView_android_src = 1385; // 0x569
        @StyleableRes
        public static final int AppCompatImageView_srcCompat = 1386; // 0x56a
        @StyleableRes
        public static final int AppCompatImageView_tint = 1387; // 0x56b
        @StyleableRes
        public static final int AppCompatImageView_tintMode = 1388; // 0x56c
        @StyleableRes
        public static final int AppCompatSeekBar_android_thumb = 1389; // 0x56d
        @StyleableRes
        public static final int AppCompatSeekBar_tickMark = 1390; // 0x56e
        @StyleableRes
        public static final int AppCompatSeekBar_tickMarkTint = 1391; // 0x56f
        @StyleableRes
        public static final int AppCompatSeekBar_tickMarkTintMode = 1392; // 0x570
        @StyleableRes
        public static final int AppCompatTextHelper_android_drawableBottom = 1393; // 0x571
        @StyleableRes
        public static final int AppCompatTextHelper_android_drawableEnd = 1394; // 0x572
        @StyleableRes
        public static final int AppCompatTextHelper_android_drawableLeft = 1395; // 0x573
        @StyleableRes
        public static final int AppCompatTextHelper_android_drawableRight = 1396; // 0x574
        @StyleableRes
        public static final int AppCompatTextHelper_android_drawableStart = 1397; // 0x575
        @StyleableRes
        public static final int AppCompatTextHelper_android_drawableTop = 1398; // 0x576
        @StyleableRes
        public static final int AppCompatTextHelper_android_textAppearance = 1399; // 0x577
        @StyleableRes
        public static final int AppCompatTextView_android_textAppearance = 1400; // 0x578
        @StyleableRes
        public static final int AppCompatTextView_autoSizeMaxTextSize = 1401; // 0x579
        @StyleableRes
        public static final int AppCompatTextView_autoSizeMinTextSize = 1402; // 0x57a
        @StyleableRes
        public static final int AppCompatTextView_autoSizePresetSizes = 1403; // 0x57b
        @StyleableRes
        public static final int AppCompatTextView_autoSizeStepGranularity = 1404; // 0x57c
        @StyleableRes
        public static final int AppCompatTextView_autoSizeTextType = 1405; // 0x57d
        @StyleableRes
        public static final int AppCompatTextView_firstBaselineToTopHeight = 1406; // 0x57e
        @StyleableRes
        public static final int AppCompatTextView_fontFamily = 1407; // 0x57f
        @StyleableRes
        public static final int AppCompatTextView_lastBaselineToBottomHeight = 1408; // 0x580
        @StyleableRes
        public static final int AppCompatTextView_lineHeight = 1409; // 0x581
        @StyleableRes
        public static final int AppCompatTextView_textAllCaps = 1410; // 0x582
        /**
         * The AppCompatTheme group covers 1411 to 1531. Its android_ entries, 1446 and 1447, sit
         * in name order among the rest, between alertDialogTheme and autoCompleteTextViewStyle.
         */
        @StyleableRes
        public static final int AppCompatTheme_actionBarDivider = 1411; // 0x583
        @StyleableRes
        public static final int AppCompatTheme_actionBarItemBackground = 1412; // 0x584
        @StyleableRes
        public static final int AppCompatTheme_actionBarPopupTheme = 1413; // 0x585
        @StyleableRes
        public static final int AppCompatTheme_actionBarSize = 1414; // 0x586
        @StyleableRes
        public static final int AppCompatTheme_actionBarSplitStyle = 1415; // 0x587
        @StyleableRes
        public static final int AppCompatTheme_actionBarStyle = 1416; // 0x588
        @StyleableRes
        public static final int AppCompatTheme_actionBarTabBarStyle = 1417; // 0x589
        @StyleableRes
        public static final int AppCompatTheme_actionBarTabStyle = 1418; // 0x58a
        @StyleableRes
        public static final int AppCompatTheme_actionBarTabTextStyle = 1419; // 0x58b
        @StyleableRes
        public static final int AppCompatTheme_actionBarTheme = 1420; // 0x58c
        @StyleableRes
        public static final int AppCompatTheme_actionBarWidgetTheme = 1421; // 0x58d
        @StyleableRes
        public static final int AppCompatTheme_actionButtonStyle = 1422; // 0x58e
        @StyleableRes
        public static final int AppCompatTheme_actionDropDownStyle = 1423; // 0x58f
        @StyleableRes
        public static final int AppCompatTheme_actionMenuTextAppearance = 1424; // 0x590
        @StyleableRes
        public static final int AppCompatTheme_actionMenuTextColor = 1425; // 0x591
        @StyleableRes
        public static final int AppCompatTheme_actionModeBackground = 1426; // 0x592
        @StyleableRes
        public static final int AppCompatTheme_actionModeCloseButtonStyle = 1427; // 0x593
        @StyleableRes
        public static final int AppCompatTheme_actionModeCloseDrawable = 1428; // 0x594
        @StyleableRes
        public static final int AppCompatTheme_actionModeCopyDrawable = 1429; // 0x595
        @StyleableRes
        public static final int AppCompatTheme_actionModeCutDrawable = 1430; // 0x596
        @StyleableRes
        public static final int AppCompatTheme_actionModeFindDrawable = 1431; // 0x597
        @StyleableRes
        public static final int AppCompatTheme_actionModePasteDrawable = 1432; // 0x598
        @StyleableRes
        public static final int AppCompatTheme_actionModePopupWindowStyle = 1433; // 0x599
        @StyleableRes
        public static final int AppCompatTheme_actionModeSelectAllDrawable = 1434; // 0x59a
        @StyleableRes
        public static final int AppCompatTheme_actionModeShareDrawable = 1435; // 0x59b
        @StyleableRes
        public static final int AppCompatTheme_actionModeSplitBackground = 1436; // 0x59c
        @StyleableRes
        public static final int AppCompatTheme_actionModeStyle = 1437; // 0x59d
        @StyleableRes
        public static final int AppCompatTheme_actionModeWebSearchDrawable = 1438; // 0x59e
        @StyleableRes
        public static final int AppCompatTheme_actionOverflowButtonStyle = 1439; // 0x59f
        @StyleableRes
        public static final int AppCompatTheme_actionOverflowMenuStyle = 1440; // 0x5a0
        @StyleableRes
        public static final int AppCompatTheme_activityChooserViewStyle = 1441; // 0x5a1
        @StyleableRes
        public static final int AppCompatTheme_alertDialogButtonGroupStyle = 1442; // 0x5a2
        @StyleableRes
        public static final int AppCompatTheme_alertDialogCenterButtons = 1443; // 0x5a3
        @StyleableRes
        public static final int AppCompatTheme_alertDialogStyle = 1444; // 0x5a4
        @StyleableRes
        public static final int AppCompatTheme_alertDialogTheme = 1445; // 0x5a5
        @StyleableRes
        public static final int AppCompatTheme_android_windowAnimationStyle = 1446; // 0x5a6
        @StyleableRes
        public static final int AppCompatTheme_android_windowIsFloating = 1447; // 0x5a7
        @StyleableRes
        public static final int AppCompatTheme_autoCompleteTextViewStyle = 1448; // 0x5a8
        @StyleableRes
        public static final int AppCompatTheme_borderlessButtonStyle = 1449; // 0x5a9
        @StyleableRes
        public static final int AppCompatTheme_buttonBarButtonStyle = 1450; // 0x5aa
        @StyleableRes
        public static final int AppCompatTheme_buttonBarNegativeButtonStyle = 1451; // 0x5ab
        @StyleableRes
        public static final int AppCompatTheme_buttonBarNeutralButtonStyle = 1452; // 0x5ac
        @StyleableRes
        public static final int AppCompatTheme_buttonBarPositiveButtonStyle = 1453; // 0x5ad
        @StyleableRes
        public static final int AppCompatTheme_buttonBarStyle = 1454; // 0x5ae
        @StyleableRes
        public static final int AppCompatTheme_buttonStyle = 1455; // 0x5af
        @StyleableRes
        public static final int AppCompatTheme_buttonStyleSmall = 1456; // 0x5b0
        @StyleableRes
        public static final int AppCompatTheme_checkboxStyle = 1457; // 0x5b1
        @StyleableRes
        public static final int AppCompatTheme_checkedTextViewStyle = 1458; // 0x5b2
        @StyleableRes
        public static final int AppCompatTheme_colorAccent = 1459; // 0x5b3
        @StyleableRes
        public static final int AppCompatTheme_colorBackgroundFloating = 1460; // 0x5b4
        @StyleableRes
        public static final int AppCompatTheme_colorButtonNormal = 1461; // 0x5b5
        @StyleableRes
        public static final int AppCompatTheme_colorControlActivated = 1462; // 0x5b6
        @StyleableRes
        public static final int AppCompatTheme_colorControlHighlight = 1463; // 0x5b7
        @StyleableRes
        public static final int AppCompatTheme_colorControlNormal = 1464; // 0x5b8
        @StyleableRes
        public static final int AppCompatTheme_colorError = 1465; // 0x5b9
        @StyleableRes
        public static final int AppCompatTheme_colorPrimary = 1466; // 0x5ba
        @StyleableRes
        public static final int AppCompatTheme_colorPrimaryDark = 1467; // 0x5bb
        @StyleableRes
        public static final int AppCompatTheme_colorSwitchThumbNormal = 1468; // 0x5bc
        @StyleableRes
        public static final int AppCompatTheme_controlBackground = 1469; // 0x5bd
        @StyleableRes
        public static final int AppCompatTheme_dialogCornerRadius = 1470; // 0x5be
        @StyleableRes
        public static final int AppCompatTheme_dialogPreferredPadding = 1471; // 0x5bf
        @StyleableRes
        public static final int AppCompatTheme_dialogTheme = 1472; // 0x5c0
        @StyleableRes
        public static final int AppCompatTheme_dividerHorizontal = 1473; // 0x5c1
        @StyleableRes
        public static final int AppCompatTheme_dividerVertical = 1474; // 0x5c2
        @StyleableRes
        public static final int AppCompatTheme_dropDownListViewStyle = 1475; // 0x5c3
        @StyleableRes
        public static final int AppCompatTheme_dropdownListPreferredItemHeight = 1476; // 0x5c4
        @StyleableRes
        public static final int AppCompatTheme_editTextBackground = 1477; // 0x5c5
        @StyleableRes
        public static final int AppCompatTheme_editTextColor = 1478; // 0x5c6
        @StyleableRes
        public static final int AppCompatTheme_editTextStyle = 1479; // 0x5c7
        @StyleableRes
        public static final int AppCompatTheme_homeAsUpIndicator = 1480; // 0x5c8
        @StyleableRes
        public static final int AppCompatTheme_imageButtonStyle = 1481; // 0x5c9
        @StyleableRes
        public static final int AppCompatTheme_listChoiceBackgroundIndicator = 1482; // 0x5ca
        @StyleableRes
        public static final int AppCompatTheme_listDividerAlertDialog = 1483; // 0x5cb
        @StyleableRes
        public static final int AppCompatTheme_listMenuViewStyle = 1484; // 0x5cc
        @StyleableRes
        public static final int AppCompatTheme_listPopupWindowStyle = 1485; // 0x5cd
        @StyleableRes
        public static final int AppCompatTheme_listPreferredItemHeight = 1486; // 0x5ce
        @StyleableRes
        public static final int AppCompatTheme_listPreferredItemHeightLarge = 1487; // 0x5cf
        @StyleableRes
        public static final int AppCompatTheme_listPreferredItemHeightSmall = 1488; // 0x5d0
        @StyleableRes
        public static final int AppCompatTheme_listPreferredItemPaddingLeft = 1489; // 0x5d1
        @StyleableRes
        public static final int AppCompatTheme_listPreferredItemPaddingRight = 1490; // 0x5d2
        @StyleableRes
        public static final int AppCompatTheme_panelBackground = 1491; // 0x5d3
        @StyleableRes
        public static final int AppCompatTheme_panelMenuListTheme = 1492; // 0x5d4
        @StyleableRes
        public static final int AppCompatTheme_panelMenuListWidth = 1493; // 0x5d5
        @StyleableRes
        public static final int AppCompatTheme_popupMenuStyle = 1494; // 0x5d6
        @StyleableRes
        public static final int AppCompatTheme_popupWindowStyle = 1495; // 0x5d7
        @StyleableRes
        public static final int AppCompatTheme_radioButtonStyle = 1496; // 0x5d8
        @StyleableRes
        public static final int AppCompatTheme_ratingBarStyle = 1497; // 0x5d9
        @StyleableRes
        public static final int AppCompatTheme_ratingBarStyleIndicator = 1498; // 0x5da
        @StyleableRes
        public static final int AppCompatTheme_ratingBarStyleSmall = 1499; // 0x5db
        @StyleableRes
        public static final int AppCompatTheme_searchViewStyle = 1500; // 0x5dc
        @StyleableRes
        public static final int AppCompatTheme_seekBarStyle = 1501; // 0x5dd
        @StyleableRes
        public static final int AppCompatTheme_selectableItemBackground = 1502; // 0x5de
        @StyleableRes
        public static final int AppCompatTheme_selectableItemBackgroundBorderless = 1503; // 0x5df
        @StyleableRes
        public static final int AppCompatTheme_spinnerDropDownItemStyle = 1504; // 0x5e0
        @StyleableRes
        public static final int AppCompatTheme_spinnerStyle = 1505; // 0x5e1
        @StyleableRes
        public static final int AppCompatTheme_switchStyle = 1506; // 0x5e2
        @StyleableRes
        public static final int AppCompatTheme_textAppearanceLargePopupMenu = 1507; // 0x5e3
        @StyleableRes
        public static final int AppCompatTheme_textAppearanceListItem = 1508; // 0x5e4
        @StyleableRes
        public static final int AppCompatTheme_textAppearanceListItemSecondary = 1509; // 0x5e5
        @StyleableRes
        public static final int AppCompatTheme_textAppearanceListItemSmall = 1510; // 0x5e6
        @StyleableRes
        public static final int AppCompatTheme_textAppearancePopupMenuHeader = 1511; // 0x5e7
        @StyleableRes
        public static final int AppCompatTheme_textAppearanceSearchResultSubtitle = 1512; // 0x5e8
        @StyleableRes
        public static final int AppCompatTheme_textAppearanceSearchResultTitle = 1513; // 0x5e9
        @StyleableRes
        public static final int AppCompatTheme_textAppearanceSmallPopupMenu = 1514; // 0x5ea
        @StyleableRes
        public static final int AppCompatTheme_textColorAlertDialogListItem = 1515; // 0x5eb
        @StyleableRes
        public static final int AppCompatTheme_textColorSearchUrl = 1516; // 0x5ec
        @StyleableRes
        public static final int AppCompatTheme_toolbarNavigationButtonStyle = 1517; // 0x5ed
        @StyleableRes
        public static final int AppCompatTheme_toolbarStyle = 1518; // 0x5ee
        @StyleableRes
        public static final int AppCompatTheme_tooltipForegroundColor = 1519; // 0x5ef
        @StyleableRes
        public static final int AppCompatTheme_tooltipFrameBackground = 1520; // 0x5f0
        @StyleableRes
        public static final int AppCompatTheme_viewInflaterClass = 1521; // 0x5f1
        @StyleableRes
        public static final int AppCompatTheme_windowActionBar = 1522; // 0x5f2
        @StyleableRes
        public static final int AppCompatTheme_windowActionBarOverlay = 1523; // 0x5f3
        @StyleableRes
        public static final int AppCompatTheme_windowActionModeOverlay = 1524; // 0x5f4
        @StyleableRes
        public static final int AppCompatTheme_windowFixedHeightMajor = 1525; // 0x5f5
        @StyleableRes
        public static final int AppCompatTheme_windowFixedHeightMinor = 1526; // 0x5f6
        @StyleableRes
        public static final int AppCompatTheme_windowFixedWidthMajor = 1527; // 0x5f7
        @StyleableRes
        public static final int AppCompatTheme_windowFixedWidthMinor = 1528; // 0x5f8
        @StyleableRes
        public static final int AppCompatTheme_windowMinWidthMajor = 1529; // 0x5f9
        @StyleableRes
        public static final int AppCompatTheme_windowMinWidthMinor = 1530; // 0x5fa
        @StyleableRes
        public static final int AppCompatTheme_windowNoTitle = 1531; // 0x5fb
        @StyleableRes
        public static final int ButtonBarLayout_allowStacking = 1532; // 0x5fc
        /**
         * ColorStateListItem_alpha (1533) comes before ColorStateListItem_android_alpha (1534),
         * because "alp" sorts before "and".
         */
        @StyleableRes
        public static final int ColorStateListItem_alpha = 1533; // 0x5fd
        @StyleableRes
        public static final int ColorStateListItem_android_alpha = 1534; // 0x5fe
        @StyleableRes
        public static final int ColorStateListItem_android_color = 1535; // 0x5ff
        @StyleableRes
        public static final int CompoundButton_android_button = 1536; // 0x600
        @StyleableRes
        public static final int CompoundButton_buttonTint = 1537; // 0x601
        @StyleableRes
        public static final int CompoundButton_buttonTintMode = 1538; // 0x602
        /**
         * The CoordinatorLayout_Layout_ fields are declared first but hold 1541 to 1547. The two
         * CoordinatorLayout_ fields declared after them take 1539 and 1540, because the shorter
         * group name gets its numbers first.
         */
        @StyleableRes
        public static final int CoordinatorLayout_Layout_android_layout_gravity = 1541; // 0x605
        @StyleableRes
        public static final int CoordinatorLayout_Layout_layout_anchor = 1542; // 0x606
        @StyleableRes
        public static final int CoordinatorLayout_Layout_layout_anchorGravity = 1543; // 0x607
        @StyleableRes
        public static final int CoordinatorLayout_Layout_layout_behavior = 1544; // 0x608
        @StyleableRes
        public static final int CoordinatorLayout_Layout_layout_dodgeInsetEdges = 1545; // 0x609
        @StyleableRes
        public static final int CoordinatorLayout_Layout_layout_insetEdge = 1546; // 0x60a
        @StyleableRes
        public static final int CoordinatorLayout_Layout_layout_keyline = 1547; // 0x60b
        /**
         * CoordinatorLayout_keylines is 1539, two below
         * CoordinatorLayout_Layout_android_layout_gravity (1541), even though it appears later in
         * the file.
         */
        @StyleableRes
        public static final int CoordinatorLayout_keylines = 1539; // 0x603
        @StyleableRes
        public static final int CoordinatorLayout_statusBarBackground = 1540; // 0x604
        @StyleableRes
        public static final int DrawerArrowToggle_arrowHeadLength = 1548; // 0x60c
        @StyleableRes
        public static final int DrawerArrowToggle_arrowShaftLength = 1549; // 0x60d
        @StyleableRes
        public static final int DrawerArrowToggle_barLength = 1550; // 0x60e
        @StyleableRes
        public static final int DrawerArrowToggle_color = 1551; // 0x60f
        @StyleableRes
        public static final int DrawerArrowToggle_drawableSize = 1552; // 0x610
        @StyleableRes
        public static final int DrawerArrowToggle_gapBetweenBars = 1553; // 0x611
        @StyleableRes
        public static final int DrawerArrowToggle_spinBars = 1554; // 0x612
        @StyleableRes
        public static final int DrawerArrowToggle_thickness = 1555; // 0x613
        /**
         * The FontFamilyFont_ fields hold 1562 to 1571, after the FontFamily_ group's 1556 to 1561
         * declared below them. The split follows the same group rule as CoordinatorLayout.
         */
        @StyleableRes
        public static final int FontFamilyFont_android_font = 1562; // 0x61a
        @StyleableRes
        public static final int FontFamilyFont_android_fontStyle = 1563; // 0x61b
        @StyleableRes
        public static final int FontFamilyFont_android_fontVariationSettings = 1564; // 0x61c
        @StyleableRes
        public static final int FontFamilyFont_android_fontWeight = 1565; // 0x61d
        @StyleableRes
        public static final int FontFamilyFont_android_ttcIndex = 1566; // 0x61e
        @StyleableRes
        public static final int FontFamilyFont_font = 1567; // 0x61f
        @StyleableRes
        public static final int FontFamilyFont_fontStyle = 1568; // 0x620
        @StyleableRes
        public static final int FontFamilyFont_fontVariationSettings = 1569; // 0x621
        @StyleableRes
        public static final int FontFamilyFont_fontWeight = 1570; // 0x622
        @StyleableRes
        public static final int FontFamilyFont_ttcIndex = 1571; // 0x623
        /**
         * FontFamily_fontProviderAuthority is 1556, one past DrawerArrowToggle_thickness (1555).
         */
        @StyleableRes
        public static final int FontFamily_fontProviderAuthority = 1556; // 0x614
        @StyleableRes
        public static final int FontFamily_fontProviderCerts = 1557; // 0x615
        @StyleableRes
        public static final int FontFamily_fontProviderFetchStrategy = 1558; // 0x616
        @StyleableRes
        public static final int FontFamily_fontProviderFetchTimeout = 1559; // 0x617
        @StyleableRes
        public static final int FontFamily_fontProviderPackage = 1560; // 0x618
        @StyleableRes
        public static final int FontFamily_fontProviderQuery = 1561; // 0x619
        /**
         * GradientColorItem_ (1584, 1585) is declared before GradientColor_ but numbered after the
         * GradientColor_ group's 1572 to 1583.
         */
        @StyleableRes
        public static final int GradientColorItem_android_color = 1584; // 0x630
        @StyleableRes
        public static final int GradientColorItem_android_offset = 1585; // 0x631
        @StyleableRes
        public static final int GradientColor_android_centerColor = 1572; // 0x624
        @StyleableRes
        public static final int GradientColor_android_centerX = 1573; // 0x625
        @StyleableRes
        public static final int GradientColor_android_centerY = 1574; // 0x626
        @StyleableRes
        public static final int GradientColor_android_endColor = 1575; // 0x627
        @StyleableRes
        public static final int GradientColor_android_endX = 1576; // 0x628
        @StyleableRes
        public static final int GradientColor_android_endY = 1577; // 0x629
        @StyleableRes
        public static final int GradientColor_android_gradientRadius = 1578; // 0x62a
        @StyleableRes
        public static final int GradientColor_android_startColor = 1579; // 0x62b
        @StyleableRes
        public static final int GradientColor_android_startX = 1580; // 0x62c
        @StyleableRes
        public static final int GradientColor_android_startY = 1581; // 0x62d
        @StyleableRes
        public static final int GradientColor_android_tileMode = 1582; // 0x62e
        @StyleableRes
        public static final int GradientColor_android_type = 1583; // 0x62f
        /**
         * The LinearLayoutCompat_Layout_ fields hold 1595 to 1598, after the LinearLayoutCompat_
         * group's 1586 to 1594 declared below them.
         */
        @StyleableRes
        public static final int LinearLayoutCompat_Layout_android_layout_gravity = 1595; // 0x63b
        @StyleableRes
        public static final int LinearLayoutCompat_Layout_android_layout_height = 1596; // 0x63c
        @StyleableRes
        public static final int LinearLayoutCompat_Layout_android_layout_weight = 1597; // 0x63d
        @StyleableRes
        public static final int LinearLayoutCompat_Layout_android_layout_width = 1598; // 0x63e
        @StyleableRes
        public static final int LinearLayoutCompat_android_baselineAligned = 1586; // 0x632
        @StyleableRes
        public static final int LinearLayoutCompat_android_baselineAlignedChildIndex = 1587; // 0x633
        @StyleableRes
        public static final int LinearLayoutCompat_android_gravity = 1588; // 0x634
        @StyleableRes
        public static final int LinearLayoutCompat_android_orientation = 1589; // 0x635
        @StyleableRes
        public static final int LinearLayoutCompat_android_weightSum = 1590; // 0x636
        @StyleableRes
        public static final int LinearLayoutCompat_divider = 1591; // 0x637
        @StyleableRes
        public static final int LinearLayoutCompat_dividerPadding = 1592; // 0x638
        @StyleableRes
        public static final int LinearLayoutCompat_measureWithLargestChild = 1593; // 0x639
        @StyleableRes
        public static final int LinearLayoutCompat_showDividers = 1594; // 0x63a
        @StyleableRes
        public static final int ListPopupWindow_android_dropDownHorizontalOffset = 1599; // 0x63f
        @StyleableRes
        public static final int ListPopupWindow_android_dropDownVerticalOffset = 1600; // 0x640
        @StyleableRes
        public static final int MenuGroup_android_checkableBehavior = 1601; // 0x641
        @StyleableRes
        public static final int MenuGroup_android_enabled = 1602; // 0x642
        @StyleableRes
        public static final int MenuGroup_android_id = 1603; // 0x643
        @StyleableRes
        public static final int MenuGroup_android_menuCategory = 1604; // 0x644
        @StyleableRes
        public static final int MenuGroup_android_orderInCategory = 1605; // 0x645
        @StyleableRes
        public static final int MenuGroup_android_visible = 1606; // 0x646
        @StyleableRes
        public static final int MenuItem_actionLayout = 1607; // 0x647
        @StyleableRes
        public static final int MenuItem_actionProviderClass = 1608; // 0x648
        @StyleableRes
        public static final int MenuItem_actionViewClass = 1609; // 0x649
        @StyleableRes
        public static final int MenuItem_alphabeticModifiers = 1610; // 0x64a
        @StyleableRes
        public static final int MenuItem_android_alphabeticShortcut = 1611; // 0x64b
        @StyleableRes
        public static final int MenuItem_android_checkable = 1612; // 0x64c
        @StyleableRes
        public static final int MenuItem_android_checked = 1613; // 0x64d
        @StyleableRes
        public static final int MenuItem_android_enabled = 1614; // 0x64e
        @StyleableRes
        public static final int MenuItem_android_icon = 1615; // 0x64f
        @StyleableRes
        public static final int MenuItem_android_id = 1616; // 0x650
        @StyleableRes
        public static final int MenuItem_android_menuCategory = 1617; // 0x651
        @StyleableRes
        public static final int MenuItem_android_numericShortcut = 1618; // 0x652
        @StyleableRes
        public static final int MenuItem_android_onClick = 1619; // 0x653
        @StyleableRes
        public static final int MenuItem_android_orderInCategory = 1620; // 0x654
        @StyleableRes
        public static final int MenuItem_android_title = 1621; // 0x655
        @StyleableRes
        public static final int MenuItem_android_titleCondensed = 1622; // 0x656
        @StyleableRes
        public static final int MenuItem_android_visible = 1623; // 0x657
        @StyleableRes
        public static final int MenuItem_contentDescription = 1624; // 0x658
        @StyleableRes
        public static final int MenuItem_iconTint = 1625; // 0x659
        @StyleableRes
        public static final int MenuItem_iconTintMode = 1626; // 0x65a
        @StyleableRes
        public static final int MenuItem_numericModifiers = 1627; // 0x65b
        @StyleableRes
        public static final int MenuItem_showAsAction = 1628; // 0x65c
        @StyleableRes
        public static final int MenuItem_tooltipText = 1629; // 0x65d
        @StyleableRes
        public static final int MenuView_android_headerBackground = 1630; // 0x65e
        @StyleableRes
        public static final int MenuView_android_horizontalDivider = 1631; // 0x65f
        @StyleableRes
        public static final int MenuView_android_itemBackground = 1632; // 0x660
        @StyleableRes
        public static final int MenuView_android_itemIconDisabledAlpha = 1633; // 0x661
        @StyleableRes
        public static final int MenuView_android_itemTextAppearance = 1634; // 0x662
        @StyleableRes
        public static final int MenuView_android_verticalDivider = 1635; // 0x663
        @StyleableRes
        public static final int MenuView_android_windowAnimationStyle = 1636; // 0x664
        @StyleableRes
        public static final int MenuView_preserveIconSpacing = 1637; // 0x665
        @StyleableRes
        public static final int MenuView_subMenuArrow = 1638; // 0x666
        /**
         * The NMRoundedImageView group holds 1639 to 1651. Its android_scaleType entry comes first
         * at 1639 because "android_" sorts before "nm_" and "riv_".
         */
        @StyleableRes
        public static final int NMRoundedImageView_android_scaleType = 1639; // 0x667
        @StyleableRes
        public static final int NMRoundedImageView_nm_riv_tile_mode = 1640; // 0x668
        @StyleableRes
        public static final int NMRoundedImageView_nm_riv_tile_mode_x = 1641; // 0x669
        @StyleableRes
        public static final int NMRoundedImageView_nm_riv_tile_mode_y = 1642; // 0x66a
        @StyleableRes
        public static final int NMRoundedImageView_riv_border_color = 1643; // 0x66b
        @StyleableRes
        public static final int NMRoundedImageView_riv_border_width = 1644; // 0x66c
        @StyleableRes
        public static final int NMRoundedImageView_riv_corner_radius = 1645; // 0x66d
        @StyleableRes
        public static final int NMRoundedImageView_riv_corner_radius_bottom_left = 1646; // 0x66e
        @StyleableRes
        public static final int NMRoundedImageView_riv_corner_radius_bottom_right = 1647; // 0x66f
        @StyleableRes
        public static final int NMRoundedImageView_riv_corner_radius_top_left = 1648; // 0x670
        @StyleableRes
        public static final int NMRoundedImageView_riv_corner_radius_top_right = 1649; // 0x671
        @StyleableRes
        public static final int NMRoundedImageView_riv_mutate_background = 1650; // 0x672
        @StyleableRes
        public static final int NMRoundedImageView_riv_oval = 1651; // 0x673
        /**
         * PopupWindowBackgroundState_state_above_anchor is declared before the PopupWindow_ fields
         * but holds 1655, one past PopupWindow_overlapAnchor (1654).
         */
        @StyleableRes
        public static final int PopupWindowBackgroundState_state_above_anchor = 1655; // 0x677
        @StyleableRes
        public static final int PopupWindow_android_popupAnimationStyle = 1652; // 0x674
        @StyleableRes
        public static final int PopupWindow_android_popupBackground = 1653; // 0x675
        @StyleableRes
        public static final int PopupWindow_overlapAnchor = 1654; // 0x676
        @StyleableRes
        public static final int RecycleListView_paddingBottomNoButtons = 1656; // 0x678
        @StyleableRes
        public static final int RecycleListView_paddingTopNoTitle = 1657; // 0x679
        @StyleableRes
        public static final int SearchView_android_focusable = 1658; // 0x67a
        @StyleableRes
        public static final int SearchView_android_imeOptions = 1659; // 0x67b
        @StyleableRes
        public static final int SearchView_android_inputType = 1660; // 0x67c
        @StyleableRes
        public static final int SearchView_android_maxWidth = 1661; // 0x67d
        @StyleableRes
        public static final int SearchView_closeIcon = 1662; // 0x67e
        @StyleableRes
        public static final int SearchView_commitIcon = 1663; // 0x67f
        @StyleableRes
        public static final int SearchView_defaultQueryHint = 1664; // 0x680
        @StyleableRes
        public static final int SearchView_goIcon = 1665; // 0x681
        @StyleableRes
        public static final int SearchView_iconifiedByDefault = 1666; // 0x682
        @StyleableRes
        public static final int SearchView_layout = 1667; // 0x683
        @StyleableRes
        public static final int SearchView_queryBackground = 1668; // 0x684
        @StyleableRes
        public static final int SearchView_queryHint = 1669; // 0x685
        @StyleableRes
        public static final int SearchView_searchHintIcon = 1670; // 0x686
        @StyleableRes
        public static final int SearchView_searchIcon = 1671; // 0x687
        @StyleableRes
        public static final int SearchView_submitBackground = 1672; // 0x688
        @StyleableRes
        public static final int SearchView_suggestionRowLayout = 1673; // 0x689
        @StyleableRes
        public static final int SearchView_voiceIcon = 1674; // 0x68a
        @StyleableRes
        public static final int Spinner_android_dropDownWidth = 1675; // 0x68b
        @StyleableRes
        public static final int Spinner_android_entries = 1676; // 0x68c
        @StyleableRes
        public static final int Spinner_android_popupBackground = 1677; // 0x68d
        @StyleableRes
        public static final int Spinner_android_prompt = 1678; // 0x68e
        @StyleableRes
        public static final int Spinner_popupTheme = 1679; // 0x68f
        /**
         * StateListDrawableItem_android_drawable holds 1686, after the six StateListDrawable_
         * fields declared below it (1680 to 1685).
         */
        @StyleableRes
        public static final int StateListDrawableItem_android_drawable = 1686; // 0x696
        @StyleableRes
        public static final int StateListDrawable_android_constantSize = 1680; // 0x690
        @StyleableRes
        public static final int StateListDrawable_android_dither = 1681; // 0x691
        @StyleableRes
        public static final int StateListDrawable_android_enterFadeDuration = 1682; // 0x692
        @StyleableRes
        public static final int StateListDrawable_android_exitFadeDuration = 1683; // 0x693
        @StyleableRes
        public static final int StateListDrawable_android_variablePadding = 1684; // 0x694
        @StyleableRes
        public static final int StateListDrawable_android_visible = 1685; // 0x695
        @StyleableRes
        public static final int SwitchCompat_android_textOff = 1687; // 0x697
        @StyleableRes
        public static final int SwitchCompat_android_textOn = 1688; // 0x698
        @StyleableRes
        public static final int SwitchCompat_android_thumb = 1689; // 0x699
        @StyleableRes
        public static final int SwitchCompat_showText = 1690; // 0x69a
        @StyleableRes
        public static final int SwitchCompat_splitTrack = 1691; // 0x69b
        @StyleableRes
        public static final int SwitchCompat_switchMinWidth = 1692; // 0x69c
        @StyleableRes
        public static final int SwitchCompat_switchPadding = 1693; // 0x69d
        @StyleableRes
        public static final int SwitchCompat_switchTextAppearance = 1694; // 0x69e
        @StyleableRes
        public static final int SwitchCompat_thumbTextPadding = 1695; // 0x69f
        @StyleableRes
        public static final int SwitchCompat_thumbTint = 1696; // 0x6a0
        @StyleableRes
        public static final int SwitchCompat_thumbTintMode = 1697; // 0x6a1
        @StyleableRes
        public static final int SwitchCompat_track = 1698; // 0x6a2
        @StyleableRes
        public static final int SwitchCompat_trackTint = 1699; // 0x6a3
        @StyleableRes
        public static final int SwitchCompat_trackTintMode = 1700; // 0x6a4
        @StyleableRes
        public static final int TextAppearance_android_fontFamily = 1701; // 0x6a5
        @StyleableRes
        public static final int TextAppearance_android_shadowColor = 1702; // 0x6a6
        @StyleableRes
        public static final int TextAppearance_android_shadowDx = 1703; // 0x6a7
        @StyleableRes
        public static final int TextAppearance_android_shadowDy = 1704; // 0x6a8
        @StyleableRes
        public static final int TextAppearance_android_shadowRadius = 1705; // 0x6a9
        @StyleableRes
        public static final int TextAppearance_android_textColor = 1706; // 0x6aa
        @StyleableRes
        public static final int TextAppearance_android_textColorHint = 1707; // 0x6ab
        @StyleableRes
        public static final int TextAppearance_android_textColorLink = 1708; // 0x6ac
        @StyleableRes
        public static final int TextAppearance_android_textSize = 1709; // 0x6ad
        @StyleableRes
        public static final int TextAppearance_android_textStyle = 1710; // 0x6ae
        @StyleableRes
        public static final int TextAppearance_android_typeface = 1711; // 0x6af
        @StyleableRes
        public static final int TextAppearance_fontFamily = 1712; // 0x6b0
        @StyleableRes
        public static final int TextAppearance_textAllCaps = 1713; // 0x6b1
        @StyleableRes
        public static final int Toolbar_android_gravity = 1714; // 0x6b2
        @StyleableRes
        public static final int Toolbar_android_minHeight = 1715; // 0x6b3
        @StyleableRes
        public static final int Toolbar_buttonGravity = 1716; // 0x6b4
        @StyleableRes
        public static final int Toolbar_collapseContentDescription = 1717; // 0x6b5
        @StyleableRes
        public static final int Toolbar_collapseIcon = 1718; // 0x6b6
        @StyleableRes
        public static final int Toolbar_contentInsetEnd = 1719; // 0x6b7
        @StyleableRes
        public static final int Toolbar_contentInsetEndWithActions = 1720; // 0x6b8
        @StyleableRes
        public static final int Toolbar_contentInsetLeft = 1721; // 0x6b9
        @StyleableRes
        public static final int Toolbar_contentInsetRight = 1722; // 0x6ba
        @StyleableRes
        public static final int Toolbar_contentInsetStart = 1723; // 0x6bb
        @StyleableRes
        public static final int Toolbar_contentInsetStartWithNavigation = 1724; // 0x6bc
        @StyleableRes
        public static final int Toolbar_logo = 1725; // 0x6bd
        @StyleableRes
        public static final int Toolbar_logoDescription = 1726; // 0x6be
        @StyleableRes
        public static final int Toolbar_maxButtonHeight = 1727; // 0x6bf
        @StyleableRes
        public static final int Toolbar_navigationContentDescription = 1728; // 0x6c0
        @StyleableRes
        public static final int Toolbar_navigationIcon = 1729; // 0x6c1
        @StyleableRes
        public static final int Toolbar_popupTheme = 1730; // 0x6c2
        @StyleableRes
        public static final int Toolbar_subtitle = 1731; // 0x6c3
        @StyleableRes
        public static final int Toolbar_subtitleTextAppearance = 1732; // 0x6c4
        @StyleableRes
        public static final int Toolbar_subtitleTextColor = 1733; // 0x6c5
        @StyleableRes
        public static final int Toolbar_title = 1734; // 0x6c6
        @StyleableRes
        public static final int Toolbar_titleMargin = 1735; // 0x6c7
        @StyleableRes
        public static final int Toolbar_titleMarginBottom = 1736; // 0x6c8
        @StyleableRes
        public static final int Toolbar_titleMarginEnd = 1737; // 0x6c9
        @StyleableRes
        public static final int Toolbar_titleMarginStart = 1738; // 0x6ca
        @StyleableRes
        public static final int Toolbar_titleMarginTop = 1739; // 0x6cb
        @StyleableRes
        public static final int Toolbar_titleMargins = 1740; // 0x6cc
        @StyleableRes
        public static final int Toolbar_titleTextAppearance = 1741; // 0x6cd
        @StyleableRes
        public static final int Toolbar_titleTextColor = 1742; // 0x6ce
        /**
         * The ViewBackgroundHelper_ fields (1748 to 1750) and ViewStubCompat_ fields (1751 to
         * 1753) are declared before View_ but numbered after it. View_ takes 1743 to 1747 because
         * "View" is a prefix of both longer group names.
         */
        @StyleableRes
        public static final int ViewBackgroundHelper_android_background = 1748; // 0x6d4
        @StyleableRes
        public static final int ViewBackgroundHelper_backgroundTint = 1749; // 0x6d5
        @StyleableRes
        public static final int ViewBackgroundHelper_backgroundTintMode = 1750; // 0x6d6
        @StyleableRes
        public static final int ViewStubCompat_android_id = 1751; // 0x6d7
        @StyleableRes
        public static final int ViewStubCompat_android_inflatedId = 1752; // 0x6d8
        @StyleableRes
        public static final int ViewStubCompat_android_layout = 1753; // 0x6d9
        /**
         * View_android_focusable is 1743, one past Toolbar_titleTextColor (1742), so the value
         * order goes straight from Toolbar to View.
         */
        @StyleableRes
        public static final int View_android_focusable = 1743; // 0x6cf
        @StyleableRes
        public static final int View_android_theme = 1744; // 0x6d0
        @StyleableRes
        public static final int View_paddingEnd = 1745; // 0x6d1
        @StyleableRes
        public static final int View_paddingStart = 1746; // 0x6d2
        @StyleableRes
        public static final int View_theme = 1747; // 0x6d3
        /**
         * The lowercase adsuyi_ring_countdown_view group comes last in both declaration and value
         * order, holding 1754 to 1757. These are the styleable indices for the four adsuyi_
         * attributes that attr lists at 49 to 52.
         */
        @StyleableRes
        public static final int adsuyi_ring_countdown_view_adsuyi_bg_color = 1754; // 0x6da
        @StyleableRes
        public static final int adsuyi_ring_countdown_view_adsuyi_color = 1755; // 0x6db
        @StyleableRes
        public static final int adsuyi_ring_countdown_view_adsuyi_corner_radius = 1756; // 0x6dc
        @StyleableRes
        public static final int adsuyi_ring_countdown_view_adsuyi_width = 1757; // 0x6dd
    }
}
