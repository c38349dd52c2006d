/*
 * Holds app-wide shared values for the other components, and supplies helpers they use: colour
 * fields, label strings, a station list, a screen-size test, an Android version label,
 * first-letter capitalisation and pressed-state background drawables. _process_globals gives the
 * static fields their starting values, with every colour field at 0. _applythemeresources later
 * overwrites those colours and, through the starter component, sets the theme style id and the
 * icon bitmaps according to the "IzabranaTema" setting. Both _createthemerippledrawable and
 * _applythemeresources read that setting through mostCurrent._starter, so the starter reference
 * and its settings map must be in place before either runs. The other helpers depend only on their
 * arguments or the device.
 */
package net.soltanex.radio.bulgaria;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;

public class modglobal {
/**
 * Private instance whose only role in this code is to reach the starter component through its
 * _starter field; every static method that reads settings goes through it.
 */
private static modglobal mostCurrent = new modglobal();
public Common __c = null;
/**
 * Shared string values, given their starting text in _process_globals and read by other components
 * as plain statics.
 */
public static String _default_title_value = "";
public static String _default_message_value = "";
public static String _default_footer_value = "";
public static String _selected_country_value = "";
/**
 * These ten colour fields stay 0, which is fully transparent as an ARGB int, from _process_globals
 * until _applythemeresources assigns them, so views coloured before that call get no visible
 * colour.
 */
public static int _background_color_value = 0;
public static int _primary_text_color_value = 0;
public static int _accent_color_value = 0;
public static int _pressed_color_value = 0;
public static int _divider_color_value = 0;
public static int _icon_tint_color_value = 0;
public static int _shadow_color_value = 0;
public static int _toolbar_color_value = 0;
public static int _highlight_color_value = 0;
public static int _secondary_text_color_value = 0;
public static String _localized_label_a_value = "";
public static String _localized_label_b_value = "";
public static String _localized_label_c_value = "";
public static String _localized_label_d_value = "";
public static String _localized_label_e_value = "";
/**
 * Shared station list, replaced as a whole in _process_globals rather than filled in place.
 */
public static anywheresoftware.b4a.objects.collections.List _station_list_value = null;
public static String _app_version_text_value = "";
public static String _localized_label_f_value = "";
public static String _localized_label_g_value = "";
/**
 * References to the app's other components; of these, only _starter is read in this module.
 */
public main _main = null;
public starter _starter = null;
public actglavna _actglavna = null;
public srvplayer _srvplayer = null;
public httputils2service _httputils2service = null;
public srvnotifplayer _srvnotifplayer = null;
public actdownload _actdownload = null;
public srvreminder _srvreminder = null;
public srvremindstart _srvremindstart = null;
public srvvolume _srvvolume = null;

/**
 * Code modules have no instance object, so any call to this method throws a RuntimeException
 * instead of returning.
 */
public static Object getObject() {
throw new RuntimeException("Code module does not support this method.");
}
/**
 * Returns true when the device's approximate diagonal is 6.0 or more: a 5.5 value gives false, and
 * exactly 6.0 gives true because the test negates a strict less-than.
 */
public static boolean  _isLargeScreen(anywheresoftware.b4a.BA _ba) throws Exception{
return !(anywheresoftware.b4a.keywords.Common.GetDeviceLayoutValues(_ba).getApproximateScreenSize()<6.0);
}
/**
 * Builds a readable label from the SDK level; it returns a string in every case and never throws
 * to the caller.
 */
public static String  _getandroidversionname(anywheresoftware.b4a.BA _ba) throws Exception{
String _version = "";
try {
new anywheresoftware.b4a.phone.Phone();
// switchObjectToInt returns the position of the SDK level in the list 29 down to 21, so SDK 26
// gives index 3, which selects case 3 and "Android 8.0 (Api 26)".
switch (BA.switchObjectToInt(anywheresoftware.b4a.phone.Phone.getSdkVersion(),29,28,27,26,25,24,23,22,21)) {
case 0: {
_version = "Android 10.0 (Api 29)";
break; }
case 1: {
_version = "Android 9.0 (Api 28)";
break; }
case 2: {
_version = "Android 8.1 (Api 27)";
break; }
case 3: {
_version = "Android 8.0 (Api 26)";
break; }
case 4: {
_version = "Android 7.1 (Api 25)";
break; }
case 5: {
_version = "Android 7.0 (Api 24)";
break; }
case 6: {
_version = "Android 6.0 (Api 23)";
break; }
case 7: {
_version = "Android 5.1 (Api 22)";
break; }
case 8: {
_version = "Android 5.0 (Api 21)";
break; }
default: {
_version = "Android X.X (Api "+BA.NumberToString(anywheresoftware.b4a.phone.Phone.getSdkVersion())+")";
 break; }
}
 } 
       catch (Exception e) {
			// The exception is recorded on the process-level BA when one exists, so the last
			// exception is stored there rather than on an activity-level BA.
			if (_ba.processBA != null) {
				_ba = _ba.processBA;
			}
			_ba.setLastException(e);
// This fixed label is the result whenever reading the SDK level fails, so callers always get a
// non-empty string.
_version = "Android 0.0 (Api 00)";
 };
return _version;
}
/**
 * Sets every shared static to its starting value; running it again resets the colours to 0 and
 * replaces the station list, undoing earlier theme and list changes.
 */
public static String  _process_globals() throws Exception{
_default_title_value = BA.__b(new byte[] {},15020);
_default_message_value = BA.__b(new byte[] {},535249);
_default_footer_value = BA.__b(new byte[] {},501506);
_selected_country_value = "";
_background_color_value = 0;
_primary_text_color_value = 0;
_accent_color_value = 0;
_pressed_color_value = 0;
_divider_color_value = 0;
_icon_tint_color_value = 0;
_shadow_color_value = 0;
_toolbar_color_value = 0;
_highlight_color_value = 0;
_secondary_text_color_value = 0;
_localized_label_a_value = BA.__b(new byte[] {},
27359);
_localized_label_b_value = BA.__b(new byte[] {},103443);
_localized_label_c_value = BA.__b(new byte[] {},783366);
_localized_label_d_value = BA.__b(new byte[] {},61336);
_localized_label_e_value = BA.__b(new byte[] {},115950);
_station_list_value = new anywheresoftware.b4a.objects.collections.List();
// The list starts with one element, an empty string, so it has size 1 rather than being empty;
// code that counts stations sees that entry.
_station_list_value = anywheresoftware.b4a.keywords.Common.ArrayToList(new String[] {""});
// The installed version name is read at the moment this runs and appended after the prefix text.
_app_version_text_value = BA.__b(new byte[] {},522114)+anywheresoftware.b4a.keywords.B4AApplication.getVersionName();
_localized_label_f_value = BA.__b(new byte[] {},854729);
_localized_label_g_value = BA.__b(new byte[] {},69216);
return "";
}
/**
 * Upper-cases only the first character and leaves the rest unchanged; for example "sofia" becomes
 * "S" plus "ofia", giving "Sofia", and "rADIO" becomes "RADIO".
 */
public static String  _capitalizefirst(anywheresoftware.b4a.BA _ba,String _text) throws Exception{
String _firstletter = "";
String _rest = "";
// The text must hold at least one character: substring(0,1) throws on an empty string, and a null
// text throws before any result is built.
_firstletter = _text.substring(0,1);
_rest = _text.substring(1,_text.length());
// toUpperCase without a locale uses the device's default locale, so the case mapping of some
// letters can differ between devices.
return _firstletter.toUpperCase()+_rest;
}
/**
 * Returns a fresh background drawable on each call that shows a translucent colour while pressed
 * and nothing otherwise. The pressed colour is picked from the current "IzabranaTema" setting at
 * call time, so a theme change reaches only drawables created afterwards.
 */
public static anywheresoftware.b4a.objects.drawable.ColorDrawable  _createthemerippledrawable(anywheresoftware.b4a.BA _ba) throws Exception{
anywheresoftware.b4a.objects.drawable.ColorDrawable _rippledrawable = null;
anywheresoftware.b4a.objects.drawable.ColorDrawable _rippleitem = null;
anywheresoftware.b4a.objects.drawable.ColorDrawable _rippleitemnotpressed = null;
anywheresoftware.b4a.objects.drawable.StateListDrawable _sld = null;
_rippleitem = new anywheresoftware.b4a.objects.drawable.ColorDrawable();
_rippleitemnotpressed = new anywheresoftware.b4a.objects.drawable.ColorDrawable();
// Pressed-state color depends on the selected theme
if (mostCurrent._starter._settings.Get("IzabranaTema").equals(1)) { 
// Alpha 100 out of 255 makes the red overlay about 39 percent opaque, so the view under it stays
// visible while pressed. Corner radius and border width are both 0 dip, so the white border colour
// never shows.
_rippleitem.Initialize2(anywheresoftware.b4a.keywords.Common.Colors.ARGB(100,255,0,0),anywheresoftware.b4a.keywords.Common.DipToCurrent(0),anywheresoftware.b4a.keywords.Common.DipToCurrent(0),anywheresoftware.b4a.keywords.Common.Colors.White);
 }else {
_rippleitem.Initialize2(anywheresoftware.b4a.keywords.Common.Colors.ARGB(100,255,255,255),anywheresoftware.b4a.keywords.Common.DipToCurrent(0),anywheresoftware.b4a.keywords.Common.DipToCurrent(0),anywheresoftware.b4a.keywords.Common.Colors.White);
 };
// A transparent fill for the default state means the view looks unchanged until it is pressed.
_rippleitemnotpressed.Initialize2(anywheresoftware.b4a.keywords.Common.Colors.Transparent,anywheresoftware.b4a.keywords.Common.DipToCurrent(0),anywheresoftware.b4a.keywords.Common.DipToCurrent(0),anywheresoftware.b4a.keywords.Common.Colors.White);
_sld = new anywheresoftware.b4a.objects.drawable.StateListDrawable();
_sld.Initialize();
// The pressed state must be added before the catch-all state. A state list takes the first entry
// that matches, and the catch-all matches every state, so adding it first would hide the pressed
// colour.
_sld.AddState(_sld.State_Pressed,(android.graphics.drawable.Drawable)(_rippleitem.getObject()));
_sld.AddCatchAllState((android.graphics.drawable.Drawable)(_rippleitemnotpressed.getObject()));
// Wrap the state list so callers receive it as a ColorDrawable
_rippledrawable = (anywheresoftware.b4a.objects.drawable.ColorDrawable) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.drawable.ColorDrawable(), (android.graphics.drawable.Drawable)(_sld.getObject()));
return _rippledrawable;
}
/**
 * Same construction as the theme version but always with the white 100-alpha overlay. It reads no
 * settings and does not touch mostCurrent, so it can be called before the starter component is
 * ready.
 */
public static anywheresoftware.b4a.objects.drawable.ColorDrawable  _createlightrippledrawable(anywheresoftware.b4a.BA _ba) throws Exception{
anywheresoftware.b4a.objects.drawable.ColorDrawable _rippledrawable = null;
anywheresoftware.b4a.objects.drawable.ColorDrawable _rippleitem = null;
anywheresoftware.b4a.objects.drawable.ColorDrawable _rippleitemnotpressed = null;
anywheresoftware.b4a.objects.drawable.StateListDrawable _sld = null;
_rippleitem = new anywheresoftware.b4a.objects.drawable.ColorDrawable();
_rippleitemnotpressed = new anywheresoftware.b4a.objects.drawable.ColorDrawable();
_rippleitem.Initialize2(anywheresoftware.b4a.keywords.Common.Colors.ARGB(100,255,255,255),anywheresoftware.b4a.keywords.Common.DipToCurrent(0),anywheresoftware.b4a.keywords.Common.DipToCurrent(0),anywheresoftware.b4a.keywords.Common.Colors.White);
_rippleitemnotpressed.Initialize2(anywheresoftware.b4a.keywords.Common.Colors.Transparent,anywheresoftware.b4a.keywords.Common.DipToCurrent(0),anywheresoftware.b4a.keywords.Common.DipToCurrent(0),anywheresoftware.b4a.keywords.Common.Colors.White);
_sld = new anywheresoftware.b4a.objects.drawable.StateListDrawable();
_sld.Initialize();
// The same ordering rule applies here: pressed state first, catch-all last, or the pressed overlay
// would never appear.
_sld.AddState(_sld.State_Pressed,(android.graphics.drawable.Drawable)(_rippleitem.getObject()));
_sld.AddCatchAllState((android.graphics.drawable.Drawable)(_rippleitemnotpressed.getObject()));
_rippledrawable = (anywheresoftware.b4a.objects.drawable.ColorDrawable) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.drawable.ColorDrawable(), (android.graphics.drawable.Drawable)(_sld.getObject()));
return _rippledrawable;
}
/**
 * Applies the chosen theme in one pass: it stores the style resource id on the starter, sets the
 * ten shared colour fields, and loads every icon bitmap from the assets folder into starter
 * fields. Callers should run it after _process_globals, since that method resets the colours to 0,
 * and again after the setting changes, since nothing here reacts to changes on its own.
 */
public static String  _applythemeresources(anywheresoftware.b4a.BA _ba) throws Exception{
anywheresoftware.b4a.object.XmlLayoutBuilder _xmlbuilder = null;
_xmlbuilder = new anywheresoftware.b4a.object.XmlLayoutBuilder();
// Theme 1 uses PeTheme and the regular assets; any other value uses the dark variants
if (mostCurrent._starter._settings.Get("IzabranaTema").equals(1)) { 
// GetResourceId looks the style up by type and name in the app's resources; the id is only stored
// here, and applying it to an activity is left to whoever reads _theme_value.
mostCurrent._starter._theme_value = _xmlbuilder.GetResourceId("style","PeTheme");
 }else {
mostCurrent._starter._theme_value = _xmlbuilder.GetResourceId("style","PeThemeDark");
 };
// The setting is read a second time here with the same Integer comparison. The style id and the
// colours and icons therefore agree as long as the setting does not change between the two reads.
if (mostCurrent._starter._settings.Get("IzabranaTema").equals(1)) { 
// RGB sets full opacity, so each colour in this branch is opaque; for example RGB(204,52,51) is
// used for the primary text, accent and highlight fields alike.
_background_color_value = anywheresoftware.b4a.keywords.Common.Colors.RGB(70,70,70);
_primary_text_color_value = anywheresoftware.b4a.keywords.Common.Colors.RGB(204,52,51);
_accent_color_value = anywheresoftware.b4a.keywords.Common.Colors.RGB(204,52,51);
_pressed_color_value = anywheresoftware.b4a.keywords.Common.Colors.RGB(255,170,170);
_divider_color_value = anywheresoftware.b4a.keywords.Common.Colors.LightGray;
_icon_tint_color_value = anywheresoftware.b4a.keywords.Common.Colors.White;
_shadow_color_value = anywheresoftware.b4a.keywords.Common.Colors.Black;
_toolbar_color_value = anywheresoftware.b4a.keywords.Common.Colors.White;
_highlight_color_value = anywheresoftware.b4a.keywords.Common.Colors.RGB(204,52,51);
_secondary_text_color_value = anywheresoftware.b4a.keywords.Common.Colors.White;
// The assets are loaded in sequence, and a missing file throws out of the method. The fields
// assigned before the failure keep their new bitmaps, while the later ones keep their old values.
mostCurrent._starter._tab_countries_icon = anywheresoftware.b4a.keywords.Common.LoadBitmap(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"tab-drzave-icon.png");
mostCurrent._starter._tab_genres_icon = anywheresoftware.b4a.keywords.Common.LoadBitmap(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"tab-zanrovi-icon.png");
mostCurrent._starter._tab_cities_icon = anywheresoftware.b4a.keywords.Common.LoadBitmap(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"tab-gradovi-icon.png");
mostCurrent._starter._tab_history_icon = anywheresoftware.b4a.keywords.Common.LoadBitmap(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"tab-istorija-icon.png");
mostCurrent._starter._tab_favorites_icon = anywheresoftware.b4a.keywords.Common.LoadBitmap(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"tab-favorit-icon.png");
// The "-on" files give the selected look of each tab, so each tab keeps a normal and a selected
// bitmap in separate starter fields.
mostCurrent._starter._tab_countries_icon_on = anywheresoftware.b4a.keywords.Common.LoadBitmap(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"tab-drzave-icon-on.png");
mostCurrent._starter._tab_genres_icon_on = anywheresoftware.b4a.keywords.Common.LoadBitmap(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"tab-zanrovi-icon-on.png");
mostCurrent._starter._tab_cities_icon_on = anywheresoftware.b4a.keywords.Common.LoadBitmap(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"tab-gradovi-icon-on.png");
mostCurrent._starter._tab_history_icon_on = anywheresoftware.b4a.keywords.Common.LoadBitmap(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"tab-istorija-icon-on.png");
mostCurrent._starter._tab_favorites_icon_on = anywheresoftware.b4a.keywords.Common.LoadBitmap(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"tab-favorit-icon-on.png");
mostCurrent._starter._station_right_icon = anywheresoftware.b4a.keywords.Common.LoadBitmap(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"station-right.png");
mostCurrent._starter._search_icon = anywheresoftware.b4a.keywords.Common.LoadBitmap(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"top-search-icon.png");
mostCurrent._starter._search_icon_on = anywheresoftware.b4a.keywords.Common.LoadBitmap(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"top-search-icon-on.png");
mostCurrent._starter._favorite_yes_icon = anywheresoftware.b4a.keywords.Common.LoadBitmap(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"pl-favorit-yes-icon.png");
mostCurrent._starter._favorite_no_icon = anywheresoftware.b4a.keywords.Common.LoadBitmap(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"pl-favorit-no-icon.png");
// LoadBitmapResize with false stretches each menu icon to exactly 32 by 32 dip without keeping its
// aspect ratio. At a density scale of 2.0, DipToCurrent(32) gives 64 pixels per side.
mostCurrent._starter._menu_info_icon = anywheresoftware.b4a.keywords.Common.LoadBitmapResize(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"menu-ap-info.png",anywheresoftware.b4a.keywords.Common.DipToCurrent(32),anywheresoftware.b4a.keywords.Common.DipToCurrent(32),false);
mostCurrent._starter._menu_add_icon = anywheresoftware.b4a.keywords.Common.LoadBitmapResize(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"menu-dodaj-stanicu.png",anywheresoftware.b4a.keywords.Common.DipToCurrent(32),anywheresoftware.b4a.keywords.Common.DipToCurrent(32),false);
mostCurrent._starter._menu_exit_icon = anywheresoftware.b4a.keywords.Common.LoadBitmapResize(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"menu-izadji.png",anywheresoftware.b4a.keywords.Common.DipToCurrent(32),anywheresoftware.b4a.keywords.Common.DipToCurrent(32),false);
mostCurrent._starter._menu_contact_icon = anywheresoftware.b4a.keywords.Common.LoadBitmapResize(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"menu-kontakt.png",anywheresoftware.b4a.keywords.Common.DipToCurrent(32),anywheresoftware.b4a.keywords.Common.DipToCurrent(32),false);
mostCurrent._starter._menu_rate_icon = anywheresoftware.b4a.keywords.Common.LoadBitmapResize(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"menu-oceni-app.png",anywheresoftware.b4a.keywords.Common.DipToCurrent(32),anywheresoftware.b4a.keywords.Common.DipToCurrent(32),false);
mostCurrent._starter._menu_download_icon = anywheresoftware.b4a.keywords.Common.LoadBitmapResize(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"menu-preuzmi-listu.png",anywheresoftware.b4a.keywords.Common.DipToCurrent(32),anywheresoftware.b4a.keywords.Common.DipToCurrent(32),false);
mostCurrent._starter._menu_empty_icon = anywheresoftware.b4a.keywords.Common.LoadBitmapResize(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"",anywheresoftware.b4a.keywords.Common.DipToCurrent(32),anywheresoftware.b4a.keywords.Common.DipToCurrent(32),false);
mostCurrent._starter._menu_schedule_icon = anywheresoftware.b4a.keywords.Common.LoadBitmapResize(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"menu-zakazi-pauziranje.png",anywheresoftware.b4a.keywords.Common.DipToCurrent(32),anywheresoftware.b4a.keywords.Common.DipToCurrent(32),false);
mostCurrent._starter._menu_report_icon = anywheresoftware.b4a.keywords.Common.LoadBitmapResize(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"menu-prijavite-problem.png",anywheresoftware.b4a.keywords.Common.DipToCurrent(32),anywheresoftware.b4a.keywords.Common.DipToCurrent(32),false);
mostCurrent._starter._menu_privacy_icon = anywheresoftware.b4a.keywords.Common.LoadBitmapResize(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"menu-privacy.png",anywheresoftware.b4a.keywords.Common.DipToCurrent(32),anywheresoftware.b4a.keywords.Common.DipToCurrent(32),false);
mostCurrent._starter._menu_theme_icon = anywheresoftware.b4a.keywords.Common.LoadBitmapResize(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"menu-tema.png",anywheresoftware.b4a.keywords.Common.DipToCurrent(32),anywheresoftware.b4a.keywords.Common.DipToCurrent(32),false);
// This icon is loaded at its stored pixel size rather than resized to 32 dip like the other menu
// icons.
mostCurrent._starter._menu_favsort_icon = anywheresoftware.b4a.keywords.Common.LoadBitmap(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"menu-fav-sort.png");
// LoadBitmapSample decodes the image subsampled toward the requested size, 56 dip here and 50 dip
// for the notification icons, which keeps memory use below a full-size decode.
mostCurrent._starter._splash_logo = anywheresoftware.b4a.keywords.Common.LoadBitmapSample(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"logo-splash.png",anywheresoftware.b4a.keywords.Common.DipToCurrent(56),anywheresoftware.b4a.keywords.Common.DipToCurrent(56));
mostCurrent._starter._noti_pause_icon = anywheresoftware.b4a.keywords.Common.LoadBitmapSample(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"noti-pause-icon.png",anywheresoftware.b4a.keywords.Common.DipToCurrent(50),anywheresoftware.b4a.keywords.Common.DipToCurrent(50));
mostCurrent._starter._noti_play_icon = anywheresoftware.b4a.keywords.Common.LoadBitmapSample(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"noti-play-icon.png",anywheresoftware.b4a.keywords.Common.DipToCurrent(50),anywheresoftware.b4a.keywords.Common.DipToCurrent(50));
mostCurrent._starter._noti_close_icon = anywheresoftware.b4a.keywords.Common.LoadBitmapSample(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"noti-close-icon.png",anywheresoftware.b4a.keywords.Common.DipToCurrent(50),anywheresoftware.b4a.keywords.Common.DipToCurrent(50));
 }else {
// In this branch the colours are also fully opaque RGB values. Several fields, such as the icon
// tint and toolbar at RGB(32,32,32), share one value, so changing one of them alone needs a
// separate value here.
_background_color_value = anywheresoftware.b4a.keywords.Common.Colors.RGB(255,255,255);
_primary_text_color_value = anywheresoftware.b4a.keywords.Common.Colors.RGB(255,255,255);
_accent_color_value = anywheresoftware.b4a.keywords.Common.Colors.RGB(242,15,15);
_pressed_color_value = anywheresoftware.b4a.keywords.Common.Colors.RGB(120,0,0);
_divider_color_value = anywheresoftware.b4a.keywords.Common.Colors.RGB(115,115,115);
_icon_tint_color_value = anywheresoftware.b4a.keywords.Common.Colors.RGB(32,32,32);
_shadow_color_value = anywheresoftware.b4a.keywords.Common.Colors.White;
_toolbar_color_value = anywheresoftware.b4a.keywords.Common.Colors.RGB(32,32,32);
_highlight_color_value = anywheresoftware.b4a.keywords.Common.Colors.RGB(52,52,52);
_secondary_text_color_value = anywheresoftware.b4a.keywords.Common.Colors.White;
// These assets carry the "-dark" suffix, loaded into the same starter fields as the other branch.
// Code that reads the fields needs no knowledge of which theme is active.
mostCurrent._starter._tab_countries_icon = anywheresoftware.b4a.keywords.Common.LoadBitmap(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"tab-drzave-icon-dark.png");
mostCurrent._starter._tab_genres_icon = anywheresoftware.b4a.keywords.Common.LoadBitmap(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"tab-zanrovi-icon-dark.png");
mostCurrent._starter._tab_cities_icon = anywheresoftware.b4a.keywords.Common.LoadBitmap(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"tab-gradovi-icon-dark.png");
mostCurrent._starter._tab_history_icon = anywheresoftware.b4a.keywords.Common.LoadBitmap(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"tab-istorija-icon-dark.png");
mostCurrent._starter._tab_favorites_icon = anywheresoftware.b4a.keywords.Common.LoadBitmap(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"tab-favorit-icon-dark.png");
// The selected-tab fields are filled from the same "-dark" files as the normal tab fields above,
// so in this theme a tab's normal and selected bitmaps come from the same asset.
mostCurrent._starter._tab_countries_icon_on = anywheresoftware.b4a.keywords.Common.LoadBitmap(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"tab-drzave-icon-dark.png");
mostCurrent._starter._tab_genres_icon_on = anywheresoftware.b4a.keywords.Common.LoadBitmap(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"tab-zanrovi-icon-dark.png");
mostCurrent._starter._tab_cities_icon_on = anywheresoftware.b4a.keywords.Common.LoadBitmap(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"tab-gradovi-icon-dark.png");
mostCurrent._starter._tab_history_icon_on = anywheresoftware.b4a.keywords.Common.LoadBitmap(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"tab-istorija-icon-dark.png");
mostCurrent._starter._tab_favorites_icon_on = anywheresoftware.b4a.keywords.Common.LoadBitmap(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"tab-favorit-icon-dark.png");
mostCurrent._starter._station_right_icon = anywheresoftware.b4a.keywords.Common.LoadBitmap(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"station-right-dark.png");
mostCurrent._starter._search_icon = anywheresoftware.b4a.keywords.Common.LoadBitmap(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"top-search-icon-dark.png");
mostCurrent._starter._search_icon_on = anywheresoftware.b4a.keywords.Common.LoadBitmap(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"top-search-icon-on-dark.png");
mostCurrent._starter._favorite_yes_icon = anywheresoftware.b4a.keywords.Common.LoadBitmap(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"pl-favorit-yes-icon-dark.png");
mostCurrent._starter._favorite_no_icon = anywheresoftware.b4a.keywords.Common.LoadBitmap(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"pl-favorit-no-icon-dark.png");
// Menu icons here use the same 32 by 32 dip stretch as in the other branch, so menus lay out the
// same way in both themes.
mostCurrent._starter._menu_info_icon = anywheresoftware.b4a.keywords.Common.LoadBitmapResize(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"menu-ap-info-dark.png",anywheresoftware.b4a.keywords.Common.DipToCurrent(32),anywheresoftware.b4a.keywords.Common.DipToCurrent(32),false);
mostCurrent._starter._menu_add_icon = anywheresoftware.b4a.keywords.Common.LoadBitmapResize(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"menu-dodaj-stanicu-dark.png",anywheresoftware.b4a.keywords.Common.DipToCurrent(32),anywheresoftware.b4a.keywords.Common.DipToCurrent(32),false);
mostCurrent._starter._menu_exit_icon = anywheresoftware.b4a.keywords.Common.LoadBitmapResize(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"menu-izadji-dark.png",anywheresoftware.b4a.keywords.Common.DipToCurrent(32),anywheresoftware.b4a.keywords.Common.DipToCurrent(32),false);
mostCurrent._starter._menu_contact_icon = anywheresoftware.b4a.keywords.Common.LoadBitmapResize(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"menu-kontakt-dark.png",anywheresoftware.b4a.keywords.Common.DipToCurrent(32),anywheresoftware.b4a.keywords.Common.DipToCurrent(32),false);
mostCurrent._starter._menu_rate_icon = anywheresoftware.b4a.keywords.Common.LoadBitmapResize(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"menu-oceni-app-dark.png",anywheresoftware.b4a.keywords.Common.DipToCurrent(32),anywheresoftware.b4a.keywords.Common.DipToCurrent(32),false);
mostCurrent._starter._menu_download_icon = anywheresoftware.b4a.keywords.Common.LoadBitmapResize(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"menu-preuzmi-listu-dark.png",anywheresoftware.b4a.keywords.Common.DipToCurrent(32),anywheresoftware.b4a.keywords.Common.DipToCurrent(32),false);
mostCurrent._starter._menu_empty_icon = anywheresoftware.b4a.keywords.Common.LoadBitmapResize(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"",anywheresoftware.b4a.keywords.Common.DipToCurrent(32),anywheresoftware.b4a.keywords.Common.DipToCurrent(32),false);
mostCurrent._starter._menu_schedule_icon = anywheresoftware.b4a.keywords.Common.LoadBitmapResize(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"menu-zakazi-pauziranje-dark.png",anywheresoftware.b4a.keywords.Common.DipToCurrent(32),anywheresoftware.b4a.keywords.Common.DipToCurrent(32),false);
mostCurrent._starter._menu_report_icon = anywheresoftware.b4a.keywords.Common.LoadBitmapResize(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"menu-prijavite-problem-dark.png",anywheresoftware.b4a.keywords.Common.DipToCurrent(32),anywheresoftware.b4a.keywords.Common.DipToCurrent(32),false);
mostCurrent._starter._menu_privacy_icon = anywheresoftware.b4a.keywords.Common.LoadBitmapResize(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"menu-privacy-dark.png",anywheresoftware.b4a.keywords.Common.DipToCurrent(32),anywheresoftware.b4a.keywords.Common.DipToCurrent(32),false);
mostCurrent._starter._menu_theme_icon = anywheresoftware.b4a.keywords.Common.LoadBitmapResize(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"menu-tema-dark.png",anywheresoftware.b4a.keywords.Common.DipToCurrent(32),anywheresoftware.b4a.keywords.Common.DipToCurrent(32),false);
mostCurrent._starter._menu_favsort_icon = anywheresoftware.b4a.keywords.Common.LoadBitmap(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"menu-fav-sort-dark.png");
// The splash logo loads the same file in both branches, so it is the only bitmap that does not
// change with the theme.
mostCurrent._starter._splash_logo = anywheresoftware.b4a.keywords.Common.LoadBitmapSample(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"logo-splash.png",anywheresoftware.b4a.keywords.Common.DipToCurrent(56),anywheresoftware.b4a.keywords.Common.DipToCurrent(56));
// The notification play, pause and close icons switch to their "-dark" files like the rest. They
// keep the 50 dip sample size used in the other branch.
mostCurrent._starter._noti_pause_icon = anywheresoftware.b4a.keywords.Common.LoadBitmapSample(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"noti-pause-icon-dark.png",anywheresoftware.b4a.keywords.Common.DipToCurrent(50),anywheresoftware.b4a.keywords.Common.DipToCurrent(50));
mostCurrent._starter._noti_play_icon = anywheresoftware.b4a.keywords.Common.LoadBitmapSample(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"noti-play-icon-dark.png",anywheresoftware.b4a.keywords.Common.DipToCurrent(50),anywheresoftware.b4a.keywords.Common.DipToCurrent(50));
mostCurrent._starter._noti_close_icon = anywheresoftware.b4a.keywords.Common.LoadBitmapSample(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"noti-close-icon-dark.png",anywheresoftware.b4a.keywords.Common.DipToCurrent(50),anywheresoftware.b4a.keywords.Common.DipToCurrent(50));
 };
// The empty return string carries no information; callers use this method only for the fields it
// sets.
return "";
}
}
