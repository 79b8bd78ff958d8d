/*
 * Draws an analogue watch face with a digital time readout, a date, a week-day arc, two battery
 * gauges, three dial complications and four text shortcuts. Every position is given on a 600-unit
 * design square and scaled onto the real surface. The constructor builds all paints at design
 * settings, and changeSurface and setRound then rescale bitmaps, stroke widths, text sizes and
 * touch areas for the current size and shape. Static layers are composed into a cached bitmap by
 * generateBackground, and drawNow paints that cache and then the time-dependent layers over it.
 * updateUiForKey and updateForAmbientMode recolor the shared paints in place; the cached
 * background only shows the change after a needGenerate method drops it.
 */
package fr.beldelin.wear.watch.common;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import fr.beldelin.wear.watch.framework.AbstractWatchFacePainter;
import fr.beldelin.wear.watch.framework.PathGiver;
import fr.beldelin.wear.watch.framework.bridge.BridgeBattery;
import fr.beldelin.wear.watch.framework.bridge.BridgeConfig;
import fr.beldelin.wear.watch.framework.interactivearea.IInteractiveAreaUser;
import fr.beldelin.wear.watch.framework.interactivearea.InteractiveAreaLocker;
import fr.beldelin.wear.watch.framework.interactivearea.InteractiveAreaShortcut;
import fr.beldelin.wear.watch.framework.interactivearea.InteractiveAreaToggle;
import fr.beldelin.wear.watch.framework.interactivearea.InteractiveAreaWidget;
import fr.beldelin.wear.watch.framework.utils.Logger;
import fr.beldelin.wear.watch.framework.utils.Utils;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * Builds on the framework painter and uses its inherited state, such as mWidth, mHeight, mScale,
 * mConfig, mTime, mIsRound, mIsWidget, mDataReady and mWidgetFormatter, which this class reads but
 * never assigns.
 */
public class WatchFacePainter extends AbstractWatchFacePainter {

    /**
     * Position ids for the left, center and right dial complications, handed to newComplication in
     * the constructor.
     */
    public static final int LEFT_DIAL_COMPLICATION = 0;
    public static final int CENTER_DIAL_COMPLICATION = 1;
    public static final int RIGHT_DIAL_COMPLICATION = 2;

    /**
     * Sizes in design units, passed with mScale to the dial complications' setAreaParameters in
     * changeSurface; TOUCH_AREA_SIZE and ICON_FACTOR are passed to every interactive area.
     */
    public static final float WIDGET_RANGE_COMPLICATION_SIZE = 58; // Rayon
    public static final float WIDGET_FULL_PICTURE_SIZE = 120;
    public static final int TOUCH_AREA_SIZE = 40;
    public static final float ICON_FACTOR = 0.6f;

    private static final String TAG = "WatchFacePainter";
    /**
     * Index into the bg_arrays resource array for the background picture. A BACKGROUND_IDX update
     * changes it and raises mNeedRecycleBg, so the next generateBackground call reloads the
     * picture.
     */
    private int mBgIdx = 10;
    /**
     * When true, generateBackground skips the background picture, and only the flat fill from
     * mBackgroundPaint remains under the other layers.
     */
    private boolean mBgIsPlainColor = false;
    private int mBgPlainColor = Color.BLACK;
    /**
     * Raised when mBgIdx changes. generateBackground consumes it by recycling mBgScaledBitmap,
     * clearing the flag and reloading from the new index, so one index change causes exactly one
     * reload.
     */
    private boolean mNeedRecycleBg = false;

    // Scaled bitmap
    private Bitmap mBgScaledBitmap;
    /**
     * Cached full-screen composites of the static layers, one for interactive and one for ambient
     * drawing. A null value makes drawNow rebuild that cache with generateBackground on its next
     * frame, and the needGenerate methods recycle and null them to force this.
     */
    private Bitmap mGenBgInteractive;
    private Bitmap mGenBgAmbient;
    // Scaled bitmap
    private Bitmap mBg2ScaledBitmap;
    /**
     * Battery gauge backings drawn untinted with mNeutralPicPaint, under the tinted overlays
     * placed at the same origin.
     */
    private Bitmap mBattUnderWScaledBitmap;
    private Bitmap mBattUnderMScaledBitmap;

    // Needles animation
    private Bitmap mHoursBitmap;
    private Bitmap mMinutesBitmap;
    /**
     * Design-size originals decoded in the constructor. The hour, minute and center variants
     * assigned from the resources ending in a are drawn only in reduced ambient mode; the others
     * are drawn otherwise. changeSurface builds the matching Scaled copies from them.
     */
    private final Bitmap mHoursABitmap;
    private Bitmap mMinutesABitmap;
    private Bitmap mSecondsBitmap;
    /**
     * Drawn before each hand, rotated about a pivot shifted 5 scaled units right and down, so they
     * sit offset beneath the hand.
     */
    private Bitmap mHoursShBitmap;
    private Bitmap mMinutesShBitmap;
    private Bitmap mSecondsShBitmap;
    private Bitmap mCenterABitmap;
    private Bitmap mCenterBitmap;

    // Colors
    private int mBatteryColor;
    /**
     * Configured colors. Interactive tints the digital panel, elements drives ticks, the side
     * widgets and the seconds hand, digital text drives most text and the center widget, and blend
     * drives the overlay filter on the background picture.
     */
    private int mInteractiveColor;
    private int mElementsColor;
    private int mInteractiveBlendBgColor;
    private int mDigitalTextColor;

    // Paint to draw the dashes
    private Paint mTickColoredBattBigPaint;
    /**
     * Passed to the dial widgets' display calls. The first pair follows the digital text color and
     * the 2 pair the elements color; each UnColored paint keeps the same color with its alpha
     * ANDed with 0x88.
     */
    private Paint mTickUnColoredBattBigPaint;
    private Paint mTickColoredBattBig2Paint;
    private Paint mTickUnColoredBattBig2Paint;

    /**
     * Loaded once from the app assets; only the sizes of the paints using them change later, in
     * changeSurface.
     */
    private Typeface mRobotoCondensedBoldFont;
    private Typeface mRobotoBoldFont;
    private Typeface mRobotoRegularFont;
    private Paint mBackgroundPaint;
    private Paint mBlenderBgPaint;
    private Paint mNeedlesPaint;
    private Paint mNeedlesColoredPaint;
    private Paint mBackgroundDigitalPaint;
    private Paint mTickSmallPaint;
    private Paint mTickSmallTopPaint;
    private Paint mTickVerySmallPaint;
    private Paint mTickCadranVerySmallPaint;
    private Paint mTickCadranSmallPaint;
    private Paint mTickCadranBigPaint;
    private Paint mWidgetTextPaint;
    private Paint mCandranTextPaint;
    private Paint mWidgetText2Paint;
    private Paint mTextBatteryPaint;
    private Paint mDigitalHourPaint;
    private Paint mDigitalHourTZPaint;
    private Paint mDigitalSecondsPaint;
    private Paint mTwelveTipsPaint;
    private Paint mDaysPaint;
    private Paint mWidgetPicPaint;
    private Paint mWidget2PicPaint;
    private Paint mBattPicPaint;
    private Paint mNeutralPicPaint;
    private Paint mDatePaint;
    private Paint mDate2Paint;
    private Paint mTzPaint;
    private Paint mTitlePaint;
    private Paint mSecondTitlePaint;
    private Paint mShortcutPaint;
    private Paint mSecondPaint;
    private Paint mSecondSubPaint;

    /**
     * Copies of the design bitmaps resized by mScale. changeSurface and setRound rebuild them, and
     * drawNow and generateBackground draw only these copies.
     */
    private Bitmap mHoursScaledBitmap;
    private Bitmap mMinutesScaledBitmap;
    private Bitmap mHoursShScaledBitmap;
    private Bitmap mMinutesShScaledBitmap;
    private Bitmap mSecondsScaledBitmap;
    private Bitmap mSecondsShScaledBitmap;
    private Bitmap mCenterAScaledBitmap;
    private Bitmap mHoursAScaledBitmap;
    private Bitmap mMinutesAScaledBitmap;
    private Bitmap mCenterScaledBitmap;
    private Bitmap mBgColoredScaledBitmap;
    private Bitmap mBgAmbScaledBitmap;
    private Bitmap mBgDigitScaledBitmap;
    private Bitmap mBattMOverlayScaledBitmap;
    private Bitmap mBattWOverlayScaledBitmap;
    private Bitmap mArrowScaledBitmap;
    private Bitmap mWatchSmallScaledBitmap;
    private Bitmap mPhoneSmallScaledBitmap;

    /**
     * Interactive areas reachable from outside this class. The constructor creates each one;
     * changeSurface and setRound give them their positions.
     */
    public InteractiveAreaWidget mWBatteryWatch;
    public InteractiveAreaWidget mWBatteryMobile;
    public InteractiveAreaWidget mWidgetLeft;
    public InteractiveAreaWidget mWidgetCenter;
    public InteractiveAreaWidget mWidgetRight;
    public InteractiveAreaShortcut mShortcutTLeft;
    public InteractiveAreaShortcut mShortcutTRight;
    public InteractiveAreaShortcut mShortcutBLeft;
    public InteractiveAreaShortcut mShortcutBRight;
    public InteractiveAreaToggle mToggle;
    public InteractiveAreaLocker mLocker;

    /**
     * The formatter registrations pair widget types with format strings used by getAsText and
     * display; the watch battery uses type 18 and the mobile battery type 1, both registered here.
     * Nothing here depends on the surface size, which is why scaling is deferred.
     */
    public WatchFacePainter(Context context, IInteractiveAreaUser user, PathGiver giver, BridgeConfig config, boolean isWidget) {
        super(context, config, isWidget);
        mWidgetFormatter.addFormatter(1, "%s");
        mWidgetFormatter.addFormatter(18, "%s");
        mWidgetFormatter.addFormatter(0, "%s°%s");
        mWidgetFormatter.addFormatter(10, "%s%s");

        // Bitmaps are kept at resource size here because mScale depends on the surface width,
        // which only changeSurface can use.
        Resources r = mContext.getResources();
        mHoursBitmap = ((BitmapDrawable) r.getDrawable(R.drawable.hour1)).getBitmap();
        mMinutesBitmap = ((BitmapDrawable) r.getDrawable(R.drawable.minute1)).getBitmap();
        mHoursABitmap = ((BitmapDrawable) r.getDrawable(R.drawable.hour1a)).getBitmap();
        mMinutesABitmap = ((BitmapDrawable) r.getDrawable(R.drawable.minute1a)).getBitmap();
        mSecondsBitmap = ((BitmapDrawable) r.getDrawable(R.drawable.seconds)).getBitmap();
        mHoursShBitmap = ((BitmapDrawable) r.getDrawable(R.drawable.hour1sh)).getBitmap();
        mMinutesShBitmap = ((BitmapDrawable) r.getDrawable(R.drawable.minute1sh)).getBitmap();
        mSecondsShBitmap = ((BitmapDrawable) r.getDrawable(R.drawable.secondssh)).getBitmap();
        mCenterABitmap = ((BitmapDrawable) r.getDrawable(R.drawable.centera)).getBitmap();
        mCenterBitmap = ((BitmapDrawable) r.getDrawable(R.drawable.center)).getBitmap();

        // Starting colors, kept until updateUiForKey delivers configured values; mAmbientColor is
        // an inherited field that is set to white here.
        mAmbientColor = Color.WHITE;
        mBatteryColor = Color.WHITE;
        mInteractiveColor = r.getColor(R.color.grey600_color_widgets_center);
        mElementsColor = r.getColor(R.color.deeporange400_color_widgets_border);
        mInteractiveBlendBgColor = Color.WHITE;
        mDigitalTextColor = r.getColor(R.color.amber100_color_needle);

        mTickColoredBattBigPaint = new Paint();
        mTickColoredBattBigPaint.setAntiAlias(true);
        mTickColoredBattBigPaint.setStyle(Paint.Style.STROKE);
        mTickColoredBattBigPaint.setColor(mDigitalTextColor);
        // The Paint copy constructor carries over antialias and stroke style, so only the color
        // differs. ANDing with 0x88FFFFFF keeps red, green and blue and keeps only the alpha bits
        // in 0x88: an opaque color ends with alpha 0x88, about 53 percent opaque.
        mTickUnColoredBattBigPaint = new Paint(mTickColoredBattBigPaint);
        mTickUnColoredBattBigPaint.setColor(mDigitalTextColor & 0x88_FF_FF_FF);
        mTickColoredBattBig2Paint = new Paint(mTickColoredBattBigPaint);
        mTickColoredBattBig2Paint.setColor(mElementsColor);
        mTickUnColoredBattBig2Paint = new Paint(mTickColoredBattBigPaint);
        mTickUnColoredBattBig2Paint.setColor(mElementsColor & 0x88_FF_FF_FF);

        mRobotoCondensedBoldFont = Typeface.createFromAsset(r.getAssets(),"RobotoCondensed-Bold.ttf");
        mRobotoBoldFont = Typeface.createFromAsset(r.getAssets(),"Roboto-Bold.ttf");
        mRobotoRegularFont = Typeface.createFromAsset(r.getAssets(),"Roboto-Regular.ttf");
        mBackgroundPaint = new Paint();
        mBackgroundPaint.setAntiAlias(true);
        mBlenderBgPaint = new Paint();
        mBlenderBgPaint.setFilterBitmap(true);
        mNeedlesPaint = new Paint();
        mNeedlesPaint.setAntiAlias(true);
        mNeedlesPaint.setFilterBitmap(true);
        mNeedlesColoredPaint = new Paint();
        mNeedlesColoredPaint.setAntiAlias(true);
        mNeedlesColoredPaint.setFilterBitmap(true);
        // A LightingColorFilter with an add of 0 multiplies each channel by the given color, so
        // white pixels of the seconds bitmap come out in mElementsColor, grey pixels come out in a
        // darker shade of it, and black stays black.
        mNeedlesColoredPaint.setColorFilter(new LightingColorFilter(mElementsColor, 0 ));
        mBackgroundDigitalPaint = new Paint();
        mBackgroundDigitalPaint.setFilterBitmap(true);
        mBackgroundDigitalPaint.setColorFilter(new LightingColorFilter(mInteractiveColor, 0 ));
        mTickSmallPaint = new Paint();
        mTickSmallPaint.setColor(mElementsColor);
        mTickSmallPaint.setAntiAlias(true);
        mTickSmallPaint.setStyle(Paint.Style.STROKE);
        // Derived tick paints inherit STROKE and antialias from mTickSmallPaint; stroke widths are
        // left at the default until changeSurface sets them from mScale.
        mTickSmallTopPaint = new Paint(mTickSmallPaint);
        mTickSmallTopPaint.setColor(mDigitalTextColor);
        mTickVerySmallPaint = new Paint(mTickSmallPaint);
        mTickVerySmallPaint.setColor(Color.LTGRAY);
        mTickCadranVerySmallPaint = new Paint(mTickSmallPaint);
        mTickCadranVerySmallPaint.setColor(mDigitalTextColor);
        mTickCadranVerySmallPaint.setStyle(Paint.Style.FILL);

        mTickCadranSmallPaint = new Paint(mTickSmallPaint);
        mTickCadranSmallPaint.setColor(mDigitalTextColor);
        mTickCadranSmallPaint.setStyle(Paint.Style.FILL);

        mTickCadranBigPaint = new Paint();
        mTickCadranBigPaint.setColor(mElementsColor);
        mTickCadranBigPaint.setAntiAlias(true);
        mTickCadranBigPaint.setStyle(Paint.Style.STROKE);

        mWidgetTextPaint = new Paint();
        mWidgetTextPaint.setStyle(Paint.Style.FILL);
        mWidgetTextPaint.setColor(mDigitalTextColor);
        mWidgetTextPaint.setAntiAlias(true);
        mWidgetTextPaint.setTypeface(mRobotoBoldFont);
        mWidgetTextPaint.setTextAlign(Paint.Align.CENTER);

        // Starts as a full copy of the widget text paint; changeSurface gives it its own size and
        // the color setters recolor it.
        mCandranTextPaint = new Paint(mWidgetTextPaint);

        mWidgetText2Paint = new Paint(mWidgetTextPaint);
        mWidgetText2Paint.setColor(mElementsColor);

        mTextBatteryPaint = new Paint();
        mTextBatteryPaint.setStyle(Paint.Style.FILL);
        mTextBatteryPaint.setColor(mBatteryColor);
        mTextBatteryPaint.setAntiAlias(true);
        mTextBatteryPaint.setTextAlign(Paint.Align.RIGHT);
        mTextBatteryPaint.setTypeface(mRobotoBoldFont);

        mDigitalHourPaint = new Paint();
        mDigitalHourPaint.setStyle(Paint.Style.FILL);
        mDigitalHourPaint.setColor(mDigitalTextColor);
        mDigitalHourPaint.setAntiAlias(true);
        mDigitalHourPaint.setTextAlign(Paint.Align.CENTER);
        mDigitalHourPaint.setTypeface(mRobotoCondensedBoldFont);

        // Identical to mDigitalHourPaint at first; drawNow uses it instead when a second time zone
        // is selected, so its separate dimension in changeSurface can give that time a different
        // size.
        mDigitalHourTZPaint = new Paint(mDigitalHourPaint);

        mDigitalSecondsPaint = new Paint(mDigitalHourPaint);
        // Left alignment lets drawNow start the seconds text just right of the centered time,
        // whose half width it adds to the center.
        mDigitalSecondsPaint.setTextAlign(Paint.Align.LEFT);

        mTwelveTipsPaint = new Paint();
        mTwelveTipsPaint.setStyle(Paint.Style.FILL);
        mTwelveTipsPaint.setColor(mDigitalTextColor);
        mTwelveTipsPaint.setAntiAlias(true);
        // Right alignment lets AM or PM end just left of the centered time.
        mTwelveTipsPaint.setTextAlign(Paint.Align.RIGHT);
        mTwelveTipsPaint.setTypeface(mRobotoCondensedBoldFont);

        mDaysPaint = new Paint();
        mDaysPaint.setStyle(Paint.Style.FILL);
        mDaysPaint.setColor(mDigitalTextColor);
        mDaysPaint.setAntiAlias(true);
        mDaysPaint.setTextAlign(Paint.Align.CENTER);
        mDaysPaint.setTypeface(mRobotoRegularFont);

        // The local variable is reused, but each paint receives its own filter object, so later
        // setColorFilter calls on one paint do not affect the others.
        LightingColorFilter lcf = new LightingColorFilter(mDigitalTextColor, 0);
        mWidgetPicPaint = new Paint();
        mWidgetPicPaint.setFilterBitmap(true);
        mWidgetPicPaint.setColorFilter(lcf);

        lcf = new LightingColorFilter(mElementsColor, 0);
        mWidget2PicPaint = new Paint();
        mWidget2PicPaint.setFilterBitmap(true);
        mWidget2PicPaint.setColorFilter(lcf);

        lcf = new LightingColorFilter(mBatteryColor, 0);
        mBattPicPaint = new Paint();
        mBattPicPaint.setFilterBitmap(true);
        mBattPicPaint.setColorFilter(lcf);

        // No color filter, so the battery backings keep their own pixel colors in every mode.
        mNeutralPicPaint = new Paint();
        mNeutralPicPaint.setFilterBitmap(true);

        mDatePaint = new Paint();
        mDatePaint.setStyle(Paint.Style.FILL);
        mDatePaint.setColor(mDigitalTextColor);
        mDatePaint.setAntiAlias(true);
        mDatePaint.setTextAlign(Paint.Align.CENTER);
        mDatePaint.setTypeface(mRobotoCondensedBoldFont);

        mDate2Paint = new Paint(mDatePaint);

        mTzPaint = new Paint(mDatePaint);

        mTitlePaint = new Paint();
        mTitlePaint.setStyle(Paint.Style.FILL);
        mTitlePaint.setColor(Color.GRAY);
        mTitlePaint.setAntiAlias(true);
        mTitlePaint.setTextAlign(Paint.Align.RIGHT);
        mTitlePaint.setTypeface(mRobotoBoldFont);

        mSecondTitlePaint = new Paint(mTitlePaint);
        mSecondTitlePaint.setTextAlign(Paint.Align.LEFT);

        // Inherits the bold typeface from mTitlePaint, then takes center alignment and the digital
        // text color; setDigitalTextColor recolors it later while the title paints stay grey.
        mShortcutPaint = new Paint(mTitlePaint);
        mShortcutPaint.setTextAlign(Paint.Align.CENTER);
        mShortcutPaint.setColor(mDigitalTextColor);

        mSecondPaint = new Paint();
        mSecondPaint.setColor(mDigitalTextColor);
        mSecondPaint.setAntiAlias(true);
        mSecondPaint.setStyle(Paint.Style.FILL);

        mSecondSubPaint = new Paint(mSecondPaint);
        // The 0x55 alpha mask makes this a dimmer shade than the 0x88 arcs; generateBackground
        // draws all ten second dots with it, and drawNow overdraws the lit ones with mSecondPaint.
        mSecondSubPaint.setColor(mDigitalTextColor & 0x55_FF_FF_FF);

        // The cast requires the bridge data of these widgets to be BridgeBattery. Each gets a
        // typed array of gauge bitmaps, from which getBitmapBattery later returns one bitmap or
        // null.
        mWBatteryWatch = newWidget(user, "BATT_WATCH", 18, giver);
        ((BridgeBattery)mWBatteryWatch.getBridgeData()).setBitmapArray(r.obtainTypedArray(R.array.battw_arrays));
        mWBatteryMobile = newWidget(user, "BATT_MOBILE", 1, giver);
        ((BridgeBattery)mWBatteryMobile.getBridgeData()).setBitmapArray(r.obtainTypedArray(R.array.battm_arrays));
        // The string names are the configuration keys that updateUiForKey matches; the numbers are
        // the starting widget or shortcut types, and the shortcuts also get their custom value
        // keys.
        mWidgetLeft = newComplication(user, "WIDGET_LEFT", 0, LEFT_DIAL_COMPLICATION, giver);
        mWidgetCenter = newComplication(user, "WIDGET_CENTER", 7, CENTER_DIAL_COMPLICATION, giver);
        mWidgetRight = newComplication(user, "WIDGET_RIGHT", 11, RIGHT_DIAL_COMPLICATION, giver);
        mShortcutTLeft = newShortcut("SHORTCUT_TLEFT", "CUSTOM_SHORTCUT_VALUE0", 0);
        mShortcutTRight = newShortcut("SHORTCUT_TRIGHT", "CUSTOM_SHORTCUT_VALUE1", 4);
        mShortcutBLeft = newShortcut("SHORTCUT_BLEFT", "CUSTOM_SHORTCUT_VALUE2", 3);
        mShortcutBRight = newShortcut("SHORTCUT_BRIGHT", "CUSTOM_SHORTCUT_VALUE3", 8);
        // drawNow asks mToggle.get() whether to stop before drawing the needles, and draws mLocker
        // when the locker option is on.
        mToggle = new InteractiveAreaToggle(mContext, "KEY_TOGGLE");
        mLocker = new InteractiveAreaLocker(mContext, "KEY_LOCKER");
    }

    /**
     * Factory hooks called only from the constructor; a subclass can override them to build other
     * widget or shortcut objects from the same arguments.
     */
    protected InteractiveAreaWidget newComplication(IInteractiveAreaUser user, String name, int type, int n, PathGiver giver) {
        return new InteractiveAreaWidget(mContext, user, name, type, giver);
    }

    protected InteractiveAreaWidget newWidget(IInteractiveAreaUser user, String name, int type, PathGiver giver) {
        return new InteractiveAreaWidget(mContext, user, name, type, giver);
    }

    protected InteractiveAreaShortcut newShortcut(String interactiveAreaShortcutName, String shortcut, int type) {
        return new InteractiveAreaShortcut(mContext, interactiveAreaShortcutName, shortcut, type);
    }

    @Override
    protected float getScale() { // Width 600 is design viewport
        // Example: a 450-pixel-wide surface gives 0.75, so the design point 300 maps to 225, the
        // surface center.
        return (float) mWidth / 600;
    }

    @Override
    public void changeSurface() {
        Resources r = mContext.getResources();
        mLocker.setAreaParameters(mScale * 160, mScale * 220, mScale, TOUCH_AREA_SIZE, 0.8f);
        // The toggle uses the true surface center rather than a scaled design point, so it stays
        // centered even on a surface that is not square.
        mToggle.setAreaParameters(mWidth / 2, mHeight / 2, mScale, TOUCH_AREA_SIZE, ICON_FACTOR);
        mWBatteryMobile.setAreaParameters(300 * mScale, 390 * mScale, mScale, TOUCH_AREA_SIZE, ICON_FACTOR);
        mWBatteryWatch.setAreaParameters(300 * mScale, 210 * mScale, mScale, TOUCH_AREA_SIZE, ICON_FACTOR);
        mWidgetLeft.setAreaParameters(84 * mScale, 300 * mScale, mScale, TOUCH_AREA_SIZE, ICON_FACTOR, WIDGET_FULL_PICTURE_SIZE, WIDGET_RANGE_COMPLICATION_SIZE);
        mWidgetCenter.setAreaParameters(300 * mScale, 500 * mScale, mScale, TOUCH_AREA_SIZE, ICON_FACTOR, WIDGET_FULL_PICTURE_SIZE, WIDGET_RANGE_COMPLICATION_SIZE);
        mWidgetRight.setAreaParameters(516 * mScale, 300 * mScale, mScale, TOUCH_AREA_SIZE, ICON_FACTOR, WIDGET_FULL_PICTURE_SIZE, WIDGET_RANGE_COMPLICATION_SIZE);
        // All three dials share the same icon and text offsets, so their contents line up the same
        // way inside each dial.
        mWidgetLeft.setIconDisplayOffset(0, -20, 0, 35);
        mWidgetCenter.setIconDisplayOffset(0, -20, 0, 35);
        mWidgetRight.setIconDisplayOffset(0, -20, 0, 35);
        mWidgetLeft.setTextDisplayOffset(10, -5, 35);
        mWidgetCenter.setTextDisplayOffset(10, -5, 35);
        mWidgetRight.setTextDisplayOffset(10, -5, 35);

        // The int casts truncate, so a 101-pixel bitmap at scale 0.75 becomes 75 pixels wide
        // rather than 75.75; the last argument asks for filtered scaling to keep the hands smooth.
        mHoursScaledBitmap =
                Bitmap.createScaledBitmap(mHoursBitmap,
                        (int) (mHoursBitmap.getWidth() * mScale),
                        (int) (mHoursBitmap.getHeight() * mScale),
                        true);
        mHoursAScaledBitmap =
                Bitmap.createScaledBitmap(mHoursABitmap,
                        (int) (mHoursABitmap.getWidth() * mScale),
                        (int) (mHoursABitmap.getHeight() * mScale),
                        true);
        mHoursShScaledBitmap =
                Bitmap.createScaledBitmap(mHoursShBitmap,
                        (int) (mHoursShBitmap.getWidth() * mScale),
                        (int) (mHoursShBitmap.getHeight() * mScale),
                        true);
        mMinutesScaledBitmap =
                Bitmap.createScaledBitmap(mMinutesBitmap,
                        (int) (mMinutesBitmap.getWidth() * mScale),
                        (int) (mMinutesBitmap.getHeight() * mScale),
                        true);
        mMinutesAScaledBitmap =
                Bitmap.createScaledBitmap(mMinutesABitmap,
                        (int) (mMinutesABitmap.getWidth() * mScale),
                        (int) (mMinutesABitmap.getHeight() * mScale),
                        true);
        mMinutesShScaledBitmap =
                Bitmap.createScaledBitmap(mMinutesShBitmap,
                        (int) (mMinutesShBitmap.getWidth() * mScale),
                        (int) (mMinutesShBitmap.getHeight() * mScale),
                        true);
        mSecondsScaledBitmap =
                Bitmap.createScaledBitmap(mSecondsBitmap,
                        (int) (mSecondsBitmap.getWidth() * mScale),
                        (int) (mSecondsBitmap.getHeight() * mScale),
                        true);
        mSecondsShScaledBitmap =
                Bitmap.createScaledBitmap(mSecondsShBitmap,
                        (int) (mSecondsShBitmap.getWidth() * mScale),
                        (int) (mSecondsShBitmap.getHeight() * mScale),
                        true);
        mCenterAScaledBitmap =

                Bitmap.createScaledBitmap(mCenterABitmap,
                        (int) (mCenterABitmap.getWidth() * mScale),
                        (int) (mCenterABitmap.getHeight() * mScale),
                        true);
        mCenterScaledBitmap =
                Bitmap.createScaledBitmap(mCenterBitmap,
                        (int) (mCenterBitmap.getWidth() * mScale),
                        (int) (mCenterBitmap.getHeight() * mScale),
                        true);

        // Battery backings are the same for every screen shape, so they are scaled here; their
        // tinted overlays come from setRound.
        Bitmap bm =  ((BitmapDrawable)  r.getDrawable(R.drawable.battunderw)).getBitmap();
        mBattUnderWScaledBitmap =
                Bitmap.createScaledBitmap(bm,
                        (int) (bm.getWidth() * mScale),
                        (int) (bm.getHeight() * mScale),
                        true);
        bm =  ((BitmapDrawable)  r.getDrawable(R.drawable.battunderm)).getBitmap();
        mBattUnderMScaledBitmap =
                Bitmap.createScaledBitmap(bm,
                        (int) (bm.getWidth() * mScale),
                        (int) (bm.getHeight() * mScale),
                        true);

        Bitmap phone =  ((BitmapDrawable)  r.getDrawable(R.drawable.phone)).getBitmap();
        Bitmap watch =  ((BitmapDrawable)  r.getDrawable(R.drawable.watch)).getBitmap();
        Bitmap arrow =  ((BitmapDrawable)  r.getDrawable(R.drawable.arrow)).getBitmap();

        // The extra 0.42 shrinks the icons below design size: a 100-pixel watch icon at scale 0.75
        // becomes (int) 31.5, or 31 pixels.
        mWatchSmallScaledBitmap =
                Bitmap.createScaledBitmap(watch,
                        (int) (watch.getWidth() * mScale * 0.42f),
                        (int) (watch.getHeight() * mScale * 0.42f),
                        true);
        mPhoneSmallScaledBitmap =
                Bitmap.createScaledBitmap(phone,
                        (int) (phone.getWidth() * mScale * 0.42f),
                        (int) (phone.getHeight() * mScale * 0.42f),
                        true);
        mArrowScaledBitmap =
                Bitmap.createScaledBitmap(arrow,
                        (int) (arrow.getWidth() * mScale),
                        (int) (arrow.getHeight() * mScale),
                        true);

        // The typed array is recycled as soon as the drawable at mBgIdx has been read, so the
        // array is not held between surface changes.
        TypedArray array = mContext.getResources().obtainTypedArray(R.array.bg_arrays);
        Bitmap base = ((BitmapDrawable) array.getDrawable(mBgIdx)).getBitmap();
        array.recycle();

        mBgScaledBitmap =
                Bitmap.createScaledBitmap(base,
                        (int) (base.getWidth() * mScale),
                        (int) (base.getHeight() * mScale),
                        true);

        // Widths are design units times mScale: the big cadran tick of 6 units is 4.5 pixels at
        // scale 0.75, and the battery arcs at 8 units are 6 pixels.
        mTickCadranBigPaint.setStrokeWidth(mScale * 6);
        mTickSmallPaint.setStrokeWidth(mScale * 2);
        mTickSmallTopPaint.setStrokeWidth(mScale * 2);
        mTickCadranSmallPaint.setStrokeWidth(mScale * 2);
        mTickVerySmallPaint.setStrokeWidth(mScale * 1);
        mTickCadranVerySmallPaint.setStrokeWidth(mScale * 1);
        mTickColoredBattBigPaint.setStrokeWidth(mScale * 8);
        mTickUnColoredBattBigPaint.setStrokeWidth(mScale * 8);
        mTickColoredBattBig2Paint.setStrokeWidth(mScale * 8);
        mTickUnColoredBattBig2Paint.setStrokeWidth(mScale * 8);
        mSecondPaint.setStrokeWidth(mScale * 4);
        mSecondSubPaint.setStrokeWidth(mScale * 4);

        // Text sizes use a 320-unit reference rather than the 600-unit one: a 450-pixel surface
        // gives a ratio of 1.40625 applied to each dimension resource.
        float ratio = mWidth / 320.0f; // 320 is the reference of viewport
        Logger.d(TAG, "changeSurface: ratio = " + ratio );
        mTwelveTipsPaint.setTextSize(r.getDimension(R.dimen.mTwelveTipsPaint)*ratio);
        mDaysPaint.setTextSize(r.getDimension(R.dimen.mDaysPaint)*ratio);
        mDigitalSecondsPaint.setTextSize(r.getDimension(R.dimen.mDigitalSecondsPaint)*ratio);
        mTextBatteryPaint.setTextSize(r.getDimension(R.dimen.mTextBatteryPaint)*ratio);
        mDigitalHourPaint.setTextSize(r.getDimension(R.dimen.mDigitalHourPaint)*ratio);
        mDigitalHourTZPaint.setTextSize(r.getDimension(R.dimen.mDigitalHourTZPaint)*ratio);
        mDatePaint.setTextSize(r.getDimension(R.dimen.mDatePaint)*ratio);
        mDate2Paint.setTextSize(r.getDimension(R.dimen.mDate2Paint)*ratio);
        mTzPaint.setTextSize(r.getDimension(R.dimen.mTzPaint)*ratio);
        mWidgetTextPaint.setTextSize(r.getDimension(R.dimen.mWidgetTextPaint)*ratio);
        // Sized from the same dimension as mWidgetTextPaint, so center and side widget texts keep
        // equal sizes.
        mWidgetText2Paint.setTextSize(r.getDimension(R.dimen.mWidgetTextPaint)*ratio);
        mCandranTextPaint.setTextSize(r.getDimension(R.dimen.mCandranTextPaint)*ratio);
        mTitlePaint.setTextSize(r.getDimension(R.dimen.mTitlePaint)*ratio);
        mSecondTitlePaint.setTextSize(r.getDimension(R.dimen.mSecondTitlePaint)*ratio);
        mShortcutPaint.setTextSize(r.getDimension(R.dimen.mShortcutPaint)*ratio);
    }

    /**
     * White leaves the background picture unchanged, so the filter is removed; any other color
     * overlay-blends the picture. mBlenderBgPaint is used only by generateBackground, so the
     * change shows once the cached background is rebuilt.
     */
    private void setBgBlenderColor() {
        if (mInteractiveBlendBgColor == Color.WHITE) {
            mBlenderBgPaint.setColorFilter(null);
        } else {
            mBlenderBgPaint.setColorFilter(new PorterDuffColorFilter(mInteractiveBlendBgColor, PorterDuff.Mode.OVERLAY));
        }
    }

    /**
     * Like the setters below, this uses the reduced look only when ambient and the ambient-full
     * setting is not 2; a setting of 2 keeps the interactive colors even in ambient mode.
     */
    private void setBgColor() {
        if (isInAmbientMode() && mConfig.getAmbientFull() != 2) {
            // Without a filter the digital panel shows its own pixel colors in reduced ambient
            // mode instead of the interactive tint.
            mBackgroundDigitalPaint.setColorFilter(null);
        } else {
            LightingColorFilter lcf = new LightingColorFilter(mInteractiveColor, 0);
            mBackgroundDigitalPaint.setColorFilter(lcf);
        }
    }

    /**
     * The gauge bitmaps and the battery text follow the same color, ambient or configured, so they
     * always match.
     */
    private void setBatteryColor() {
        if (isInAmbientMode() && mConfig.getAmbientFull() != 2) {
            LightingColorFilter lcf = new LightingColorFilter(mAmbientColor, 0);
            mBattPicPaint.setColorFilter(lcf);
            mTextBatteryPaint.setColor(mAmbientColor);
        } else {
            LightingColorFilter lcf = new LightingColorFilter(mBatteryColor, 0);
            mBattPicPaint.setColorFilter(lcf);
            mTextBatteryPaint.setColor(mBatteryColor);
        }
    }

    /**
     * Both branches set the same set of paints; a paint added to one branch must be added to the
     * other, or it keeps the wrong color after a mode change.
     */
    private void setDigitalTextColor() {
        if (isInAmbientMode() && mConfig.getAmbientFull() != 2) {
            LightingColorFilter lcf = new LightingColorFilter(mAmbientColor, 0);
            mTickSmallTopPaint.setColor(mAmbientColor);
            mShortcutPaint.setColor(mAmbientColor);
            mCandranTextPaint.setColor(mAmbientColor);
            mTickCadranSmallPaint.setColor(mAmbientColor);
            mTickCadranVerySmallPaint.setColor(mAmbientColor);
            mWidgetTextPaint.setColor(mAmbientColor);
            mWidgetPicPaint.setColorFilter(lcf);
            mTickColoredBattBigPaint.setColor(mAmbientColor);
            // Keeps the same alpha masks as the constructor, so the unlit arc and the unlit second
            // dots stay dimmer than their lit partners in ambient mode too.
            mTickUnColoredBattBigPaint.setColor(mAmbientColor & 0x88_FF_FF_FF);
            mTzPaint.setColor(mAmbientColor);
            mDate2Paint.setColor(mAmbientColor);
            mDatePaint.setColor(mAmbientColor);
            mTwelveTipsPaint.setColor(mAmbientColor);
            mDaysPaint.setColor(mAmbientColor);
            mDigitalSecondsPaint.setColor(mAmbientColor);
            mSecondPaint.setColor(mAmbientColor);
            mSecondSubPaint.setColor(mAmbientColor & 0x55_FF_FF_FF);
            mDigitalHourPaint.setColor(mAmbientColor);
            mDigitalHourTZPaint.setColor(mAmbientColor);
        } else {
            LightingColorFilter lcf = new LightingColorFilter(mDigitalTextColor, 0);
            mTickSmallTopPaint.setColor(mDigitalTextColor);
            mShortcutPaint.setColor(mDigitalTextColor);
            mCandranTextPaint.setColor(mDigitalTextColor);
            mTickCadranSmallPaint.setColor(mDigitalTextColor);
            mTickCadranVerySmallPaint.setColor(mDigitalTextColor);
            mWidgetPicPaint.setColorFilter(lcf);
            mWidgetTextPaint.setColor(mDigitalTextColor);
            mTickColoredBattBigPaint.setColor(mDigitalTextColor);
            mTickUnColoredBattBigPaint.setColor(mDigitalTextColor & 0x88_FF_FF_FF);
            mTzPaint.setColor(mDigitalTextColor);
            mDate2Paint.setColor(mDigitalTextColor);
            mDatePaint.setColor(mDigitalTextColor);
            mTwelveTipsPaint.setColor(mDigitalTextColor);
            mDaysPaint.setColor(mDigitalTextColor);
            mDigitalSecondsPaint.setColor(mDigitalTextColor);
            mSecondPaint.setColor(mDigitalTextColor);
            mSecondSubPaint.setColor(mDigitalTextColor & 0x55_FF_FF_FF);
            mDigitalHourPaint.setColor(mDigitalTextColor);
            mDigitalHourTZPaint.setColor(mDigitalTextColor);
        }
    }

    /**
     * Drives the side widgets, the seconds hand filter and the tick paints; one filter object is
     * shared by mNeedlesColoredPaint and mWidget2PicPaint.
     */
    private void setElementsColor() {
        if (isInAmbientMode() && mConfig.getAmbientFull() != 2) {
            mTickSmallPaint.setColor(mAmbientColor);
            mTickCadranBigPaint.setColor(mAmbientColor);
            mWidgetText2Paint.setColor(mAmbientColor);
            LightingColorFilter lcf = new LightingColorFilter(mAmbientColor, 0);
            mNeedlesColoredPaint.setColorFilter(lcf);
            mWidget2PicPaint.setColorFilter(lcf);
            mTickColoredBattBig2Paint.setColor(mAmbientColor);
            mTickUnColoredBattBig2Paint.setColor(mAmbientColor & 0x88_FF_FF_FF);
        } else {
            LightingColorFilter lcf = new LightingColorFilter(mElementsColor, 0);
            mNeedlesColoredPaint.setColorFilter(lcf);
            mTickCadranBigPaint.setColor(mElementsColor);
            mTickSmallPaint.setColor(mElementsColor);
            mWidgetText2Paint.setColor(mElementsColor);
            mWidget2PicPaint.setColorFilter(lcf);
            mTickColoredBattBig2Paint.setColor(mElementsColor);
            mTickUnColoredBattBig2Paint.setColor(mElementsColor & 0x88_FF_FF_FF);
        }
    }

    /**
     * In reduced ambient mode the fill is always black, whatever plain color was chosen; otherwise
     * the chosen color is used.
     */
    private void setBgPlainColor() {
        if (isInAmbientMode() && mConfig.getAmbientFull() != 2) {
            mBackgroundPaint.setColor(Color.BLACK);
        } else {
            mBackgroundPaint.setColor(mBgPlainColor);
        }
    }

    @Override
    public boolean updateUiForKey(IInteractiveAreaUser user, String configKey, int value) {
        if (configKey.equals("BACKGROUND_SW")) {
            // Only stores the flag; generateBackground reads it, so the change is visible after
            // the cached background is rebuilt.
            mBgIsPlainColor = value == 1;
        } else if (configKey.equals("BACKGROUND_COL")) {
            if (value != mBgPlainColor) {
                Logger.d(TAG, "updateUiForKey: mBgPlainColor value=" + value);
                mBgPlainColor = value;
                setBgPlainColor();
            }
        } else if (configKey.equals("BACKGROUND_IDX")) {
            if (mBgIdx != value) {
                mBgIdx = value;
                mNeedRecycleBg = true;
                Logger.d(TAG, "updateUiForKey: Update Bg");
            }
        } else if (configKey.equals("BG_COLOR")) {
            if (value != mInteractiveColor) {
                Logger.d(TAG, "updateUiForKey: mInteractiveColor value=" + value);
                mInteractiveColor = value;
                setBgColor();
            }
        } else if (configKey.equals("BATTERY_COLOR")) {
            if (value != mBatteryColor) {
                Logger.d(TAG, "updateUiForKey: mBatteryColor value=" + value);
                mBatteryColor = value;
                setBatteryColor();
            }
        } else if (configKey.equals("DIGIT_TEXT_COLOR")) {
            if (value != mDigitalTextColor) {
                Logger.d(TAG, "updateUiForKey: mDigitalTextColor value=" + value);
                mDigitalTextColor = value;
                setDigitalTextColor();
            }
        } else if (configKey.equals("ELEMENTS_COLOR")) {
            if (value != mElementsColor) {
                Logger.d(TAG, "updateUiForKey: mElementsColor value=" + value);
                mElementsColor = value;
                setElementsColor();
            }
        } else if (configKey.equals("BG_BLEND_COLOR")) {
            if (value != mInteractiveBlendBgColor) {
                Logger.d(TAG, "updateUiForKey: mInteractiveBlendBgColor value=" + value);
                mInteractiveBlendBgColor = value;
                setBgBlenderColor();
            }
        } else if (configKey.equals("SHORTCUT_TLEFT")) {
            // Shortcut type changes also call computeWatchFaceStyle on the user, which no other
            // key in this method does.
            mShortcutTLeft.setType(value);
            user.computeWatchFaceStyle();
        } else if (configKey.equals("SHORTCUT_TRIGHT")) {
            mShortcutTRight.setType(value);
            user.computeWatchFaceStyle();
        } else if (configKey.equals("SHORTCUT_BRIGHT")) {
            mShortcutBRight.setType(value);
            user.computeWatchFaceStyle();
        } else if (configKey.equals("SHORTCUT_BLEFT")) {
            mShortcutBLeft.setType(value);
            user.computeWatchFaceStyle();
        } else if (!mIsWidget) {
            switch (configKey) {
                case "WIDGET_LEFT":
                    mWidgetLeft.setType(value);
                    break;
                case "WIDGET_CENTER":
                    mWidgetCenter.setType(value);
                    break;
                case "WIDGET_RIGHT":
                    mWidgetRight.setType(value);
                    break;
                default:
                    return super.updateUiForKey(user, configKey, value);
            }
        } else {
            return super.updateUiForKey(user, configKey, value);
        }
        return true;
    }

    @Override
    public void updateForAmbientMode(boolean mode) {

        if (mode) {
            setElementsColor();
            setDigitalTextColor();
            setBgColor();
            setBatteryColor();
            setBgPlainColor();
            mTickVerySmallPaint.setColor(mAmbientColor);
            LightingColorFilter lcf = new LightingColorFilter(mAmbientColor, 0);
            mNeedlesPaint.setColorFilter(lcf);
            // mLowBitAmbient is inherited. With it on, every drawing paint except the needle and
            // bitmap-only paints loses antialiasing, so edges use only full pixels; bitmap
            // filtering flags are left unchanged.
            if (mLowBitAmbient) {
                mTickColoredBattBigPaint.setAntiAlias(false);
                mTickColoredBattBig2Paint.setAntiAlias(false);
                mTickUnColoredBattBigPaint.setAntiAlias(false);
                mTickUnColoredBattBig2Paint.setAntiAlias(false);
                mTickCadranBigPaint.setAntiAlias(false);
                mBackgroundPaint.setAntiAlias(false);
                mWidgetTextPaint.setAntiAlias(false);
                mWidgetText2Paint.setAntiAlias(false);
                mCandranTextPaint.setAntiAlias(false);
                mWidgetPicPaint.setAntiAlias(false);
                mWidget2PicPaint.setAntiAlias(false);
                mTextBatteryPaint.setAntiAlias(false);
                mDigitalHourPaint.setAntiAlias(false);
                mDigitalHourTZPaint.setAntiAlias(false);
                mDigitalSecondsPaint.setAntiAlias(false);
                mTwelveTipsPaint.setAntiAlias(false);
                mDaysPaint.setAntiAlias(false);
                mDatePaint.setAntiAlias(false);
                mDate2Paint.setAntiAlias(false);
                mTzPaint.setAntiAlias(false);
                mTitlePaint.setAntiAlias(false);
                mSecondTitlePaint.setAntiAlias(false);
                mShortcutPaint.setAntiAlias(false);
                mSecondPaint.setAntiAlias(false);
                mSecondSubPaint.setAntiAlias(false);
                mTickSmallPaint.setAntiAlias(false);
                mTickSmallTopPaint.setAntiAlias(false);
                mTickCadranSmallPaint.setAntiAlias(false);
                mTickVerySmallPaint.setAntiAlias(false);
                mTickCadranVerySmallPaint.setAntiAlias(false);
            }
        } else {
            // Restores the light grey ticks, removes the needle filter and turns antialiasing back
            // on for every paint the ambient branch can disable, whether or not low-bit mode was
            // on.
            setElementsColor();
            setDigitalTextColor();
            setBgColor();
            setBatteryColor();
            setBgPlainColor();
            mTickVerySmallPaint.setColor(Color.LTGRAY);
            mNeedlesPaint.setColorFilter(null);
            mTickColoredBattBigPaint.setAntiAlias(true);
            mTickColoredBattBig2Paint.setAntiAlias(true);
            mTickUnColoredBattBigPaint.setAntiAlias(true);
            mTickUnColoredBattBig2Paint.setAntiAlias(true);
            mTickCadranBigPaint.setAntiAlias(true);
            mBackgroundPaint.setAntiAlias(true);
            mWidgetTextPaint.setAntiAlias(true);
            mWidgetText2Paint.setAntiAlias(true);
            mCandranTextPaint.setAntiAlias(true);
            mWidgetPicPaint.setAntiAlias(true);
            mWidget2PicPaint.setAntiAlias(true);
            mTwelveTipsPaint.setAntiAlias(true);
            mDaysPaint.setAntiAlias(true);
            mDigitalSecondsPaint.setAntiAlias(true);
            mTextBatteryPaint.setAntiAlias(true);
            mDigitalHourPaint.setAntiAlias(true);
            mDigitalHourTZPaint.setAntiAlias(true);
            mDatePaint.setAntiAlias(true);
            mDate2Paint.setAntiAlias(true);
            mTzPaint.setAntiAlias(true);
            mTitlePaint.setAntiAlias(true);
            mSecondTitlePaint.setAntiAlias(true);
            mShortcutPaint.setAntiAlias(true);
            mSecondPaint.setAntiAlias(true);
            mSecondSubPaint.setAntiAlias(true);
            mTickSmallPaint.setAntiAlias(true);
            mTickSmallTopPaint.setAntiAlias(true);
            mTickCadranSmallPaint.setAntiAlias(true);
            mTickVerySmallPaint.setAntiAlias(true);
            mTickCadranVerySmallPaint.setAntiAlias(true);
        }
    }

    @Override
    public void setRound(boolean isRound) {
        super.setRound(isRound);
        mShortcutTLeft.setAreaParameters(194*mScale, 60*mScale, mScale, TOUCH_AREA_SIZE, ICON_FACTOR);
        mShortcutTRight.setAreaParameters(mWidth-194*mScale, 60*mScale, mScale, TOUCH_AREA_SIZE, ICON_FACTOR);
        mShortcutBLeft.setAreaParameters(194*mScale, mHeight-60*mScale, mScale, TOUCH_AREA_SIZE, ICON_FACTOR);
        mShortcutBRight.setAreaParameters(mWidth-194*mScale, mHeight-60*mScale, mScale, TOUCH_AREA_SIZE, ICON_FACTOR);

        Resources r = mContext.getResources();
        Drawable bgBasic;
        Drawable bgAmb;
        Drawable bgDate;
        Drawable bM;
        Drawable bW;
        Drawable bgCol;
        // Round and square screens get different overlay, ambient and colored-band pictures; the
        // digital panel and both battery overlays are the same for each shape.
        if (mIsRound) {
            bgBasic = r.getDrawable(R.drawable.bgoverlay);
            bgAmb = r.getDrawable(R.drawable.bgambient);
            bgDate =  r.getDrawable(R.drawable.bgdigital);
            bM = r.getDrawable(R.drawable.battmbg);
            bW = r.getDrawable(R.drawable.battwbg);
            bgCol = r.getDrawable(R.drawable.bgcolored);
        } else {
            bgBasic = r.getDrawable(R.drawable.bgoverlaysq);
            bgAmb = r.getDrawable(R.drawable.bgambientsq);
            bgDate =  r.getDrawable(R.drawable.bgdigital);
            bM = r.getDrawable(R.drawable.battmbg);
            bW = r.getDrawable(R.drawable.battwbg);
            bgCol = r.getDrawable(R.drawable.bgcoloredsq);

        }
        // Each picture is scaled by mScale exactly like the needles, so the layers line up with
        // the design coordinates used in generateBackground.
        Bitmap base = ((BitmapDrawable)  bgBasic).getBitmap();
        mBg2ScaledBitmap =
                Bitmap.createScaledBitmap(base,
                        (int) (base.getWidth() * mScale),
                        (int) (base.getHeight() * mScale),
                        true);
        Bitmap ab = ((BitmapDrawable)  bgAmb).getBitmap();
        mBgAmbScaledBitmap =
                Bitmap.createScaledBitmap(ab,
                        (int) (ab.getWidth() * mScale),
                        (int) (ab.getHeight() * mScale),
                        true);
        Bitmap bgD= ((BitmapDrawable)  bgDate).getBitmap();
        mBgDigitScaledBitmap =
                Bitmap.createScaledBitmap(bgD,
                        (int) (bgD.getWidth() * mScale),
                        (int) (bgD.getHeight() * mScale),
                        true);
        Bitmap bw =  ((BitmapDrawable)  bW).getBitmap();
        mBattWOverlayScaledBitmap =
                Bitmap.createScaledBitmap(bw,
                        (int) (bw.getWidth() * mScale),
                        (int) (bw.getHeight() * mScale),
                        true);
        Bitmap bm =  ((BitmapDrawable)  bM).getBitmap();
        mBattMOverlayScaledBitmap =
                Bitmap.createScaledBitmap(bm,
                        (int) (bm.getWidth() * mScale),
                        (int) (bm.getHeight() * mScale),
                        true);
        Bitmap bgC =  ((BitmapDrawable)  bgCol).getBitmap();
        mBgColoredScaledBitmap =
                Bitmap.createScaledBitmap(bgC,
                        (int) (bgC.getWidth() * mScale),
                        (int) (bgC.getHeight() * mScale),
                        true);
    }

    @Override
    public void needGenerateBackgroundAmbient() {
        if (mGenBgAmbient != null) {
            mGenBgAmbient.recycle();
            mGenBgAmbient = null;
        }
    }

    @Override
    public void needGenerateBackgroundInteractive() {
        if (mGenBgInteractive != null) {
            mGenBgInteractive.recycle();
            mGenBgInteractive = null;
        }
    }

    @Override
    protected void drawNow(Canvas canvas) {
        int interactiveDrawModeFull = mConfig.getAmbientFull();

        boolean interactiveDraw = !isInAmbientMode();
        if (interactiveDraw) {
            if (mGenBgInteractive == null) {
                mGenBgInteractive = generateBackground(true);
            }
            canvas.drawBitmap(mGenBgInteractive, 0, 0, null);
        } else {
            if (mGenBgAmbient == null) {
                // When the ambient-full setting is 2, the ambient cache is built with the
                // interactive layout.
                mGenBgAmbient = generateBackground(interactiveDrawModeFull == 2);
            }
            canvas.drawBitmap(mGenBgAmbient, 0, 0, null);
        }
        int width = mWidth;
        int height = mHeight;
        float centerX = width / 2f;
        float centerY = height / 2f;
        float secRot;
        int hours = mTime.getHours();
        int minutes = mTime.getMinutes();
        int seconds = mTime.getSeconds();
        int milliSeconds = mTime.getMilliSeconds();

        String textHour;
        // With leading zero, 9:05 prints as "09:05"; without it, as "9:05". Minutes always keep
        // two digits.
        if (mConfig.getLeadingZero()) {
            textHour = "%02d:%02d";
        } else {
            textHour = "%d:%02d";
        }

        // The digital time is drawn when interactive, when the ambient-full setting is 2, or when
        // the digital-in-ambient option is on.
        if (interactiveDraw || mConfig.getAmbientFull() == 2 || mConfig.getDigitalAmb()) {
            // A setting of 0 means local time; any value n above 0 selects entry n - 1 of the
            // timezones array.
            boolean localTime = mConfig.getSecondTimezone() == 0;
            int hours2;
            int minutes2;
            if (!localTime) {
                String[] ids = mContext.getResources().getStringArray(R.array.timezones);
                TimeZone timeZone = TimeZone.getTimeZone(ids[mConfig.getSecondTimezone() - 1]);
                Calendar now = Calendar.getInstance(timeZone);
                hours2 = now.get(Calendar.HOUR_OF_DAY);
                minutes2 = now.get(Calendar.MINUTE);
                // The label is the last segment of the zone id, underscores turned to spaces,
                // upper-cased and cut to 10 characters plus a dot:
                // "America/Argentina/Buenos_Aires" gives "BUENOS AIR.".
                String[] items = timeZone.getID().split("/");
                String s = items[items.length - 1].replace("_", " ");
                if (s.length() > 10) {
                    s = s.toUpperCase().substring(0, 10) + ".";
                } else {
                    s = s.toUpperCase();
                }
                canvas.drawText(s, centerX, mScale * 100, mTzPaint);
            } else {
                hours2 = hours;
                minutes2 = minutes;
            }

            String text;
            // Twelve-hour mode maps 0 to 12 and 13 to 23 down by 12, while 12 stays 12: 0:05 shows
            // "12:05" and 13:40 shows "1:40".
            if (mConfig.getTwelveMode()) {
                text = String.format(textHour,
                        hours2 == 0 ? 12 : ((hours2 > 12) ? hours2 - 12 : hours2), minutes2);
            } else {
                text = String.format(textHour, hours2, minutes2);
            }
            String text2 = String.format("%02d", seconds);
            // The width of the time string is used to put the seconds or AM/PM 5 design units
            // outside its left or right edge.
            float wText = Utils.getWidthFromString(text, localTime ? mDigitalHourPaint : mDigitalHourTZPaint);
            canvas.drawText(text, centerX, 155 * mScale, localTime ? mDigitalHourPaint : mDigitalHourTZPaint);
            // With seconds hidden, AM or PM takes the seconds slot to the right of the time;
            // otherwise seconds go right, shown only when interactive and not a widget, and AM or
            // PM goes left.
            if (mConfig.getHideSeconds()) {
                if (mConfig.getTwelveMode()) {
                    // AM covers hours 0 to 11 of the displayed zone, so 12:00 counts as PM.
                    if (hours2 < 12) {
                        canvas.drawText("AM", centerX + wText / 2f + 5 * mScale, 155 * mScale, mDigitalSecondsPaint);
                    } else {
                        canvas.drawText("PM", centerX + wText / 2f + 5 * mScale, 155 * mScale, mDigitalSecondsPaint);
                    }
                }
            } else {
                if (interactiveDraw && !mIsWidget) {
                    canvas.drawText(text2, centerX + wText / 2f + 5 * mScale, 155 * mScale, mDigitalSecondsPaint);
                }
                if (mConfig.getTwelveMode()) {
                    if (hours2 < 12) {
                        canvas.drawText("AM", centerX - wText / 2f - 5 * mScale, 155 * mScale, mTwelveTipsPaint);
                    } else {
                        canvas.drawText("PM", centerX - wText / 2f - 5 * mScale, 155 * mScale, mTwelveTipsPaint);
                    }
                }
            }
        }

        if (interactiveDraw || mConfig.getAmbientFull() == 2 || mConfig.getDateAmb()) {
            // With the European order the day sits at x 175 and the month at x 425; otherwise they
            // swap places. The day is drawn 10 design units lower than the month.
            canvas.drawText(Utils.getWatchJustDay(), mConfig.getEuropeanDate() ? 175 * mScale : 425 * mScale, 510 * mScale, mDate2Paint);
            canvas.drawText(Utils.getWatchJustMonth(true, mConfig.getForcedUsDate(), false).toUpperCase(), mConfig.getEuropeanDate() ? 425 * mScale : 175 * mScale, 500 * mScale, mDatePaint);
        }

        if (interactiveDraw || mConfig.getAmbientFull() == 2 || mConfig.getAmbientDeco()) {
            int day = mTime.getWeekDay();
            canvas.save();
            // Each week-day step adds 12 degrees, the spacing of the labels in displayDayArc; a
            // value of 0 gives -36 degrees, the angle of the first label drawn there.
            canvas.rotate(day * 12 - 36, centerX, centerY);
            canvas.drawBitmap(mArrowScaledBitmap, centerX - mArrowScaledBitmap.getWidth()/2f, 58 * mScale, mWidgetPicPaint);
            canvas.restore();
        }

        if (mConfig.getDisplaySecondDots() && (interactiveDraw || mConfig.getAmbientFull() == 2)) {
            // Lit dots count seconds modulo 10, with 0 shown as all ten: at 23 seconds three dots
            // are lit, at 40 seconds all ten. Outside interactive non-widget drawing none are lit.
            int shortSeconds = 0;
            if (interactiveDraw && !mIsWidget) {
                shortSeconds = seconds % 10;
                if (shortSeconds == 0) {
                    shortSeconds = 10;
                }
            }
            for (int i = 0; i < shortSeconds; i++) {
                // Dot i runs from x 171 + 26i to 193 + 26i in design units, 22 units long with a
                // 4-unit gap; the tenth dot ends at 427.
                canvas.drawLine(mScale * (171 + i * 26), 166 * mScale,
                        mScale * (193 + i * 26), 166 * mScale, mSecondPaint);
            }
        }
        // The battery block needs interactive drawing, an ambient-full setting of 2 or the
        // battery-in-ambient option.
        if (interactiveDraw || interactiveDrawModeFull == 2 || mConfig.getBatteryAmb()) {
            if (!mConfig.getHideBattW()) {
                canvas.drawText(mWBatteryWatch.getAsText(mWidgetFormatter), 398 * mScale, 254 * mScale, mTextBatteryPaint);
                canvas.drawBitmap(mWatchSmallScaledBitmap, 300 * mScale - mWatchSmallScaledBitmap.getWidth()/2f, 220 * mScale - mWatchSmallScaledBitmap.getHeight()/2f, mWidgetPicPaint);
                // The watch gauge bitmap needs interactive drawing or a nonzero ambient-full
                // setting, while the watch text and icon draw in every case that reaches this
                // block.
                if (interactiveDraw || interactiveDrawModeFull != 0) {
                    Bitmap b = ((BridgeBattery) mWBatteryWatch.getBridgeData()).getBitmapBattery();
                    if (b != null) {
                        canvas.drawBitmap(b, 188 * mScale, 208 * mScale, mBattPicPaint);
                    }
                }
            }

            // The phone battery also waits for mDataReady, so nothing of it is drawn before data
            // has arrived.
            if (!mConfig.getHideBattM() && mDataReady.get() && (interactiveDraw || interactiveDrawModeFull != 0)) {
                canvas.drawText(mWBatteryMobile.getAsText(mWidgetFormatter), 398 * mScale, 363 * mScale, mTextBatteryPaint);
                canvas.drawBitmap(mPhoneSmallScaledBitmap, 300 * mScale - mPhoneSmallScaledBitmap.getWidth()/2f, 380 * mScale - mPhoneSmallScaledBitmap.getHeight()/2f, mWidgetPicPaint);
                Bitmap b = ((BridgeBattery) mWBatteryMobile.getBridgeData()).getBitmapBattery();
                if (b != null) {
                    canvas.drawBitmap(b, 188 * mScale, 368 * mScale, mBattPicPaint);
                }
            }
        }
        // Widgets need interactive drawing or a nonzero ambient-full setting; the third display
        // argument is true only for interactive or ambient-full 2 drawing. Side widgets use the
        // elements-color paints, the center one the digital text paints.
        if (interactiveDraw || interactiveDrawModeFull != 0) {
            if (mDataReady.get()) {
                mWidgetRight.display(canvas, mWidgetFormatter,
                        interactiveDraw || interactiveDrawModeFull == 2,
                        mWidgetText2Paint,
                        mWidget2PicPaint,
                        mTickUnColoredBattBig2Paint,
                        mTickColoredBattBig2Paint
                );
            }

            // With no center widget and interactive drawing, a single line hand is drawn on the
            // subdial generateBackground prepared. In widget mode it shows the minute: 20 min 30 s
            // gives 123 degrees; otherwise seconds: 15 s 500 ms with smooth animation gives 93
            // degrees.
            if (mWidgetCenter.isNone() && interactiveDraw) {
                float x = mScale * 300, y = mScale * 500;
                if (mIsWidget) {
                    secRot = (minutes + seconds / 60f) * 6f;
                } else {
                    secRot = seconds * 6f;
                    if (mConfig.getSmoothAnim() != 0) {
                        secRot += (milliSeconds * 6f / 1000f);
                    }
                }
                canvas.save();
                canvas.rotate(secRot, x, y);
                canvas.drawLine(x, y, x, y - 45 * mScale,
                        mTickCadranBigPaint);
                canvas.restore();
            } else {
                if (mDataReady.get()) {
                    mWidgetCenter.display(canvas, mWidgetFormatter,
                            interactiveDraw || interactiveDrawModeFull == 2,
                            mWidgetTextPaint,
                            mWidgetPicPaint,
                            mTickUnColoredBattBigPaint,
                            mTickColoredBattBigPaint
                    );
                }
            }
            if (mDataReady.get()) {
                mWidgetLeft.display(canvas, mWidgetFormatter,
                        interactiveDraw || interactiveDrawModeFull == 2,
                        mWidgetText2Paint,
                        mWidget2PicPaint,
                        mTickUnColoredBattBig2Paint,
                        mTickColoredBattBig2Paint
                );
            }
        }

        // Shortcut labels follow two 40-degree arcs: cornerPath centred on 0 degrees, inset 26
        // units, and borderCornerPath centred on 180 degrees, inset 12 units and traced backwards.
        // Rotating by -112 puts the first at the upper left and the second at the lower right;
        // adding 44 gives -68, moving them to the upper right and lower left.
        if (!mConfig.getShortcutHide() && (interactiveDraw || mConfig.getAmbientFull() == 2 || mConfig.getAmbientDeco())) {
            float softCorner = 26 * mScale;
            float hardCorner = 12 * mScale;
            Path cornerPath = new Path();
            cornerPath.addArc(new RectF(softCorner, softCorner, width - softCorner, width - softCorner), -20, 40);
            Path borderCornerPath = new Path();
            borderCornerPath.addArc(new RectF(hardCorner, hardCorner, width - hardCorner, width - hardCorner), 200, -40);
            canvas.save();
            canvas.rotate(-112, centerX, centerY);
            mShortcutTLeft.displayAsTextOnPath(canvas, cornerPath, 0, 0, mShortcutPaint);
            mShortcutBRight.displayAsTextOnPath(canvas, borderCornerPath, 0, 0, mShortcutPaint);
            canvas.rotate(44, centerX, centerY);
            mShortcutTRight.displayAsTextOnPath(canvas, cornerPath, 0, 0, mShortcutPaint);
            mShortcutBLeft.displayAsTextOnPath(canvas, borderCornerPath, 0, 0, mShortcutPaint);
            canvas.restore();
        }

        if (mConfig.getLockerActivated() && (interactiveDraw || mConfig.getAmbientFull() == 2 || mConfig.getAmbientDeco())) {
            // The locker icon is tinted with the battery paint, so it follows the battery color
            // and its ambient switch.
            mLocker.display(canvas, mBattPicPaint);
        }

        // When the toggle is on, drawing stops here, so everything above stays visible but the
        // hands are hidden.
        if (mToggle.get()) {
            return;
        }
        float hRot;
        float mRot;
        // Reduced ambient mode draws the ambient hour and minute bitmaps only if the
        // needles-in-ambient option is on, with no seconds hand; mNeedlesPaint then carries the
        // ambient color filter.
        if (!interactiveDraw && mConfig.getAmbientFull() != 2) {
            if (mConfig.getNeedlesAmb()) {
                // The hour angle moves 30 degrees per hour plus the minute fraction: 3:30 gives (3
                // + 0.5) * 30 = 105 degrees, and 15:30 gives the same because of the modulo.
                hRot = (hours % 12 + minutes / 60f) * 30;
                canvas.save();
                canvas.rotate(hRot, centerX + mScale * (5), centerY + mScale * (5));
                canvas.drawBitmap(mHoursShScaledBitmap, centerX - mHoursShScaledBitmap.getWidth() / 2 + (mScale * 5), centerY - mHoursShScaledBitmap.getHeight() / 2 + (mScale * 5), mNeedlesPaint);
                canvas.restore();
                canvas.save();
                canvas.rotate(hRot, centerX, centerY);
                canvas.drawBitmap(mHoursAScaledBitmap, centerX - mHoursAScaledBitmap.getWidth() / 2, centerY - mHoursAScaledBitmap.getHeight() / 2,
                        mNeedlesPaint);
                canvas.restore();
                // The minute angle includes seconds: 30 min 30 s gives (30 + 0.5) * 6 = 183
                // degrees.
                mRot = (minutes + seconds / 60f) * 6;
                canvas.save();
                canvas.rotate(mRot, centerX + mScale * (5), centerY + mScale * (5));
                canvas.drawBitmap(mMinutesShScaledBitmap, centerX - mMinutesShScaledBitmap.getWidth() / 2 + (mScale * 5), centerY - mMinutesShScaledBitmap.getHeight() / 2 + (mScale * 5), mNeedlesPaint);
                canvas.restore();
                canvas.save();
                canvas.rotate(mRot, centerX, centerY);
                canvas.drawBitmap(mMinutesAScaledBitmap, centerX - mMinutesAScaledBitmap.getWidth() / 2, centerY - mMinutesAScaledBitmap.getHeight() / 2,
                        mNeedlesPaint);
                canvas.restore();
                canvas.drawBitmap(mCenterAScaledBitmap, centerX - mCenterAScaledBitmap.getWidth() / 2, centerY - mCenterAScaledBitmap.getHeight() / 2,
                        mNeedlesPaint);
            }
        } else if (mConfig.getNeedles()) {
            hRot = (hours % 12 + minutes / 60f) * 30;
            canvas.save();
            canvas.rotate(hRot, centerX + mScale * (5), centerY + mScale * (5));
            canvas.drawBitmap(mHoursShScaledBitmap, centerX - mHoursShScaledBitmap.getWidth() / 2 + (mScale * 5), centerY - mHoursShScaledBitmap.getHeight() / 2 + (mScale * 5), mNeedlesPaint);
            canvas.restore();
            canvas.save();
            canvas.rotate(hRot, centerX, centerY);
            canvas.drawBitmap(mHoursScaledBitmap, centerX - mHoursScaledBitmap.getWidth() / 2, centerY - mHoursScaledBitmap.getHeight() / 2,
                    mNeedlesPaint);
            canvas.restore();
            mRot = (minutes + seconds / 60f) * 6;
            canvas.save();
            canvas.rotate(mRot, centerX + mScale * (5), centerY + mScale * (5));
            canvas.drawBitmap(mMinutesShScaledBitmap, centerX - mMinutesShScaledBitmap.getWidth() / 2 + (mScale * 5), centerY - mMinutesShScaledBitmap.getHeight() / 2 + (mScale * 5), mNeedlesPaint);
            canvas.restore();
            canvas.save();
            canvas.rotate(mRot, centerX, centerY);
            canvas.drawBitmap(mMinutesScaledBitmap, centerX - mMinutesScaledBitmap.getWidth() / 2, centerY - mMinutesScaledBitmap.getHeight() / 2,
                    mNeedlesPaint);
            canvas.restore();
            if (!mIsWidget && interactiveDraw) {
                // The seconds hand appears only when interactive and not a widget; smooth
                // animation adds the milliseconds, so 15 s 500 ms gives 93 degrees instead of 90.
                secRot = seconds * 6;
                if (mConfig.getSmoothAnim() != 0) {
                    secRot += (milliSeconds * 6f / 1000f);
                }
                canvas.save();
                canvas.rotate(secRot, centerX + mScale * (5), centerY + mScale * (5));
                canvas.drawBitmap(mSecondsShScaledBitmap, centerX + mScale * (5) - mSecondsShScaledBitmap.getWidth() / 2, centerY + mScale * (5) - mSecondsShScaledBitmap.getHeight() / 2,
                        mNeedlesPaint);
                canvas.restore();

                canvas.save();
                canvas.rotate(secRot, centerX, centerY);
                // The hand itself uses mNeedlesColoredPaint, which tints it with the elements
                // color, while its offset copy keeps the neutral needle paint.
                canvas.drawBitmap(mSecondsScaledBitmap, centerX - mSecondsScaledBitmap.getWidth() / 2, centerY - mSecondsScaledBitmap.getHeight() / 2,
                        mNeedlesColoredPaint);
                canvas.restore();
            }
            // The center cap is drawn last so it covers the pivot ends of every hand.
            canvas.drawBitmap(mCenterScaledBitmap, centerX - mCenterScaledBitmap.getWidth() / 2, centerY - mCenterScaledBitmap.getHeight() / 2,
                    mNeedlesPaint);
        }
    }

    /**
     * Allocates a new full-size bitmap on every call and hands it to the caller, which keeps it as
     * a cache until a needGenerate method recycles it. The interactive flag, or an ambient-full
     * setting of 2, selects the full layout.
     */
    private Bitmap generateBackground(boolean interactive) {
        int width = mWidth;
        Bitmap mCompletedBg = Bitmap.createBitmap(
                width,
                mHeight,
                Bitmap.Config.ARGB_8888);
        Canvas mTempCanvas = new Canvas(mCompletedBg);
        Logger.d(TAG, "generateBackground: ");
        // A pending background change is applied here: the old scaled picture is recycled before
        // the new index is loaded.
        if (mNeedRecycleBg) {
            if (mBgScaledBitmap != null) {
                mBgScaledBitmap.recycle();
            }
            mBgScaledBitmap = null;
            mNeedRecycleBg = false;
        }
        if (mBgScaledBitmap == null) {
            TypedArray array = mContext.getResources().obtainTypedArray(R.array.bg_arrays);
            Bitmap base = ((BitmapDrawable) array.getDrawable(mBgIdx)).getBitmap();
            array.recycle();

            mBgScaledBitmap =
                    Bitmap.createScaledBitmap(base,
                            (int) (base.getWidth() * mScale),
                            (int) (base.getHeight() * mScale),
                            true);
        }
        float centerX = width / 2f;

        // The fill covers the whole bitmap with the plain color, or black in reduced ambient mode,
        // so no transparent pixels are left under the later layers.
        mTempCanvas.drawRect(0, 0, mTempCanvas.getWidth(), mTempCanvas.getHeight(), mBackgroundPaint);

        if (interactive || mConfig.getAmbientFull() == 2) {
            if (!mBgIsPlainColor) {
                mTempCanvas.drawBitmap(mBgScaledBitmap, 0, 0, mBlenderBgPaint);
            }
            // The digital panel uses mBackgroundDigitalPaint, tinted with the interactive color
            // unless reduced ambient mode removed the filter.
            mTempCanvas.drawBitmap(mBgDigitScaledBitmap, 95 * mScale, 0, mBackgroundDigitalPaint);
            if (!mConfig.getShortcutHide()) {
                mTempCanvas.drawBitmap(mBgColoredScaledBitmap, 123 * mScale, 6 * mScale, mWidgetPicPaint);
            }
            // Each battery gauge is an untinted backing plus a tinted overlay at the same origin
            // drawNow uses for the live gauge bitmap, (188, 368) for the phone and (188, 208) for
            // the watch.
            if (!mConfig.getHideBattM()) {
                mTempCanvas.drawBitmap(mBattUnderMScaledBitmap, 188 * mScale, 368 * mScale, mNeutralPicPaint);
                mTempCanvas.drawBitmap(mBattMOverlayScaledBitmap, 188 * mScale, 368 * mScale, mBattPicPaint);
            }
            if (!mConfig.getHideBattW()) {
                mTempCanvas.drawBitmap(mBattUnderWScaledBitmap, 188 * mScale, 208 * mScale, mNeutralPicPaint);
                mTempCanvas.drawBitmap(mBattWOverlayScaledBitmap, 188 * mScale, 208 * mScale, mBattPicPaint);
            }
            // The shape overlay is drawn after the picture, panel and batteries, so it covers
            // them.
            mTempCanvas.drawBitmap(mBg2ScaledBitmap, 0, 0, null);
            String wfName = mConfig.getWfName();
            // The configured name ends at x 250 through its right alignment, and the fixed second
            // title starts at x 350, leaving a gap around the center line.
            if (wfName.length() > 0) {
                mTempCanvas.drawText(wfName, 250 * mScale, 410 * mScale, mTitlePaint);
            }
            if (mConfig.getBrandName()) {
                mTempCanvas.drawText("BY DIALWORKS", 350 * mScale, 410 * mScale, mSecondTitlePaint);
            }
            printTick(mTempCanvas);
            // The subdial is drawn only when the center widget is empty, matching the hand drawNow
            // adds in that case; its label says which unit that hand shows.
            if (mWidgetCenter.isNone()) {
                if (mIsWidget) {
                    displayCadran(mTempCanvas, centerX, 500 * mScale, 56 * mScale, "min");
                } else {
                    displayCadran(mTempCanvas, centerX, 500 * mScale, 56 * mScale, "sec");
                }
            }
            if (mConfig.getDisplaySecondDots()) {
                // All ten dots are drawn dim here; drawNow overdraws the lit ones each frame with
                // the full-strength paint.
                for (int i = 0; i < 10; i++) {
                    mTempCanvas.drawLine(mScale * (171 + i * 26), 166 * mScale,
                            mScale * (193 + i * 26), 166 * mScale, mSecondSubPaint);
                }
            }
            displayDayArc(mTempCanvas);
        } else {
            // The ambient layout draws decoration and ticks only with the ambient-deco option, and
            // the battery overlays only when the ambient-full setting is 1 and battery-in-ambient
            // is on.
            if (mConfig.getAmbientDeco()) {
                mTempCanvas.drawBitmap(mBgAmbScaledBitmap, 0, 0, mWidgetPicPaint);
                printTick(mTempCanvas);
            }
            if (mConfig.getAmbientFull() == 1) {
                if (mConfig.getBatteryAmb()) {
                    if (!mConfig.getHideBattM()) {
                        mTempCanvas.drawBitmap(mBattMOverlayScaledBitmap, 188 * mScale, 368 * mScale, mBattPicPaint);
                    }
                    if (!mConfig.getHideBattW()) {
                        mTempCanvas.drawBitmap(mBattWOverlayScaledBitmap, 188 * mScale, 208 * mScale, mBattPicPaint);
                    }
                }
            }
            if (mConfig.getAmbientDeco()) {
                displayDayArc(mTempCanvas);
            }
        }
        return mCompletedBg;
    }

    /**
     * Writes the seven short day names over the top of the dial and a short row of ticks under
     * them; it is called only while building a background.
     */
    private void displayDayArc(Canvas mTempCanvas) {
        float centerX = mWidth / 2f;
        float centerY = mHeight / 2f;
        mTempCanvas.save();
        // Starting at -48 degrees and adding 12 before each label puts the seven labels at -36,
        // -24 and so on up to 36 degrees, symmetric about the top.
        mTempCanvas.rotate(-48,
                centerX, centerY);
        // Entry 0 of the short weekday array is unused, so indices 1 to 7 are read in the array's
        // own order.
        String[] days = new DateFormatSymbols().getShortWeekdays();
        for (int i = 0; i < 7; i++) {
            String d = days[i + 1].toUpperCase();
            // Names longer than four characters are cut to three plus a dot, so a five-letter name
            // "ABCDE" becomes "ABC."; names of four or fewer stay whole.
            if (d.length() > 4) {
                d = d.substring(0, 3) + ".";
            }
            mTempCanvas.rotate(12,
                    centerX, centerY);
            mTempCanvas.drawText(d, centerX, 52 * mScale, mDaysPaint);
        }
        mTempCanvas.restore();
        float cornerXTop, cornerX;
        cornerXTop = 70 * mScale;
        cornerX = 65 * mScale;
        float cornerYTop = centerY - cornerXTop;
        float miniDeltaY = centerY - cornerX;

        // i from -8 to 8 gives 17 ticks 6 degrees apart, from -48 to 48 degrees, each a radial
        // stroke between 70 and 65 scaled units inside the half-height.
        for (int i = -8; i < 9; i++) {
            float rotX = (float) Math.cos((float) (2 * i * Math.PI / 60));
            float rotY = (float) Math.sin((float) (2 * i * Math.PI / 60));
            mTempCanvas.drawLine(centerX + rotY * cornerYTop, centerY - rotX * cornerYTop,
                    centerX + rotY * miniDeltaY, centerY - rotX * miniDeltaY, mTickSmallTopPaint);
        }
    }

    /**
     * Draws a 60-tick subdial of outer size w around (x, y). With w = 56 units, every fifth tick
     * runs from radius 44 to 52 and the rest from 44 to 48, around a 10-unit circle with the label
     * 30 units below the center.
     */
    private void displayCadran(Canvas mTempCanvas, float x, float y, float w, String str) {
        float verySmallTickBig = w - 4 * mScale;
        float verySmallTick = w - 12 * mScale;
        float verySmallTickSmall = w - 8 * mScale;
        float verySmallTickSmallSmall = w - 12 * mScale;
        for (int i = 0; i < 60; i++) {
            float rotX = (float) Math.cos((float) (2 * i * Math.PI / 60));
            float rotY = (float) Math.sin((float) (2 * i * Math.PI / 60));
            // Tick angles start at the top and go clockwise, since x uses the sine and y the
            // negative cosine.
            if (i % 5 == 0) {
                mTempCanvas.drawLine(x + rotY * verySmallTick, y - rotX * verySmallTick,
                        x + rotY * verySmallTickBig, y - rotX * verySmallTickBig, mTickCadranSmallPaint);
            } else {
                mTempCanvas.drawLine(x + rotY * verySmallTickSmallSmall, y - rotX * verySmallTickSmallSmall,
                        x + rotY * verySmallTickSmall, y - rotX * verySmallTickSmall, mTickCadranVerySmallPaint);
            }
        }
        mTempCanvas.drawCircle(x, y, 10 * mScale, mTickCadranSmallPaint);
        mTempCanvas.drawText(str, x, y + 30 * mScale, mCandranTextPaint);
    }

    /**
     * Draws the edge ticks on the left and right sides of the dial, with radius measured from the
     * half-height.
     */
    private void printTick(Canvas mTempCanvas) {
        int width = mWidth;
        int height = mHeight;
        float centerX = width / 2f;
        float centerY = height / 2f;
        float r = centerY;

        float smallTickBig = r - 8 * mScale;
        float bigTickBig = r - 22 * mScale;
        float smallTickSmall = r - 14 * mScale;
        float verySmallTick = r - 22 * mScale;

        if (mIsRound) {
            // 240 steps of 1.5 degrees measured clockwise from the top. Only i from 41 to 79 and
            // from 161 to 199 are drawn, about 61.5 to 118.5 degrees on the right and 241.5 to
            // 298.5 on the left.
            for (int i = 0; i < 240; i++) {
                float rot = (float) ((2 * i * Math.PI / 240f));
                float rotX = (float) Math.cos(rot);
                float rotY = (float) Math.sin(rot);
                if (i > 40 && i < 80 || i > 160 && i < 200) {
                    // Every fourth step, 6 degrees apart, gets a long tick from r - 22 to r - 8
                    // units; the others run from r - 22 to r - 14.
                    if (i % 4 == 0) {
                        mTempCanvas.drawLine(centerX + rotY * bigTickBig, centerY - rotX * bigTickBig,
                                centerX + rotY * smallTickBig, centerY - rotX * smallTickBig, mTickSmallPaint);
                    } else {
                        mTempCanvas.drawLine(centerX + rotY * verySmallTick, centerY - rotX * verySmallTick,
                                centerX + rotY * smallTickSmall, centerY - rotX * smallTickSmall, mTickVerySmallPaint);
                    }
                }
            }
        } else {
            mTempCanvas.save();
            // Square screens: one side per pass, tick index k runs around the whole dial
            int k = 210;
            for (int j = 0; j < 4; j++) {
                for (int i = -30; i < 30; i++) {
                    float rot = (float) ((2 * i * Math.PI / 240f));
                    // The tangent projects each angle onto a straight edge; using the same factor
                    // at both distances keeps each tick pointing at the center.
                    float rotY = (float) Math.tan(rot);
                    if (k > 43 && k < 77 || k > 163 && k < 197) {
                        if (k % 4 == 0) {
                            mTempCanvas.drawLine(centerX + rotY * smallTickBig, centerY - smallTickBig,
                                    centerX + rotY * bigTickBig, centerY - bigTickBig, mTickSmallPaint);
                        } else {
                            mTempCanvas.drawLine(centerX + rotY * smallTickSmall, centerY - smallTickSmall,
                                    centerX + rotY * verySmallTick, centerY - verySmallTick, mTickVerySmallPaint);
                        }
                    }
                    k++;
                    if (k == 240) {
                        k = 0;
                    }
                }
                // A positive Canvas rotation turns clockwise, so each pass draws the next side
                // clockwise from the top; restore after the loop clears the four turns.
                mTempCanvas.rotate(90, centerX, centerY);
            }
            mTempCanvas.restore();
        }
    }

}
