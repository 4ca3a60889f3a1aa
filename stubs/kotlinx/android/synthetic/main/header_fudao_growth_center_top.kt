// Stand-in for kotlin-android-extensions: synthetic view properties of layout header_fudao_growth_center_top (the
// growth centre's views are looked up through fragment_growth_center's properties).
package kotlinx.android.synthetic.main.header_fudao_growth_center_top
