/*
 * Holds one watch face: its stored description (raw objects, customs, functions, options, size)
 * and the runtime state used to draw it and react to taps. convertWatchObject turns the raw list
 * into BaseWatchObject instances and records whether battery or weather data are needed;
 * convertRawObject and convertRawObjectForGray convert back the other way. draw paints visible
 * objects onto an off-screen bitmap, hashes their draw data to skip unchanged frames, can reuse
 * cached pixel buffers, and then copies the result onto the target canvas. Images are decoded from
 * the widget path at densities set by updateBoundIfNecessary, kept in an LRU cache, and offered
 * for reuse as inBitmap once evicted. A tap selects the last matching tapable object and runs its
 * functions, which may change custom values or start activities through the context given to
 * setContext.
 */
package dd.watchmaster.common.watchface.watchdata;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v4.graphics.BitmapCompat;
import android.text.TextUtils;
import android.util.Log;
import android.util.LruCache;
import android.util.Pair;
import android.view.View;
import android.widget.Toast;

import com.google.gson.annotations.SerializedName;

import dd.watchmaster.common.util.WmLogger;
import dd.watchmaster.common.util.WmLogger.TAG;
import dd.watchmaster.common.watchface.ExpressionUtil;
import dd.watchmaster.common.watchface.watchdata.BaseWatchObject.DrawData;

import java.lang.ref.SoftReference;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.TimeZone;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class WatchData {

  /**
   * Key of the calendar in calendarMap that uses the device time zone; getCalendar() with no
   * argument reads this entry.
   */
  public static final transient String DEFAULT_CALENDARMAP = "default";
  /**
   * Feature names checked in convertWatchObject to set needBattery, needWeatherCur and
   * needWeatherFore.
   */
  private static final transient String STAT_PHONE_BATTERY = "battery_phone";
  private static final transient String STAT_WEATHER_CURRENT = "current_weather";
  private static final transient String STAT_WEATHER_FORECAST = "forecast_weather";
  public String customColor;
  public String customFont;
  public String statusBarGravity;
  public String hotwordGravity;
  /**
   * Drawable objects built from rawObjects. Being transient, the field is skipped by Gson, so it
   * does not clash with rawObjects, which uses the JSON name "objects".
   */
  public transient ArrayList<BaseWatchObject> objects;
  public transient HashMap<String, Calendar> calendarMap;
  public transient long eventTime;
  public transient int eventCount;
  public transient int tapCount;
  public int width;
  public int height;
  public String title;
  public String viewProtection;
  public transient long tempTimeInMillis;
  public ArrayList<Custom> customs;
  public ArrayList<Option> option;
  public float customOpacity;
  public transient long timeScreenOn;
  public transient int timeScreenOnCount;
  public ArrayList<Function> functions;
  public transient int eventX;
  public transient int eventY;
  public transient HashMap<String, Object> resources;
  @SerializedName("objects")
  public ArrayList<RawWatchObject> rawObjects;
  int version;
  String type;
  /**
   * Makes the next draw repaint even when the draw-data hash is unchanged. It is set by the
   * constructor and drawCacheInit and cleared at the end of every draw.
   */
  private transient boolean forceDraw;
  transient String widgetPath;
  /**
   * Hash of the previous frame's draw data, compared in draw to decide whether the frame needs
   * painting.
   */
  private transient int oldDatasHashCode;
  /**
   * Design width divided by view width. It scales tap positions into design coordinates and sets
   * the decode densities.
   */
  private transient float ratio;
  /**
   * Off-screen bitmap and canvas, created by draw at the target canvas size and released by
   * drawCacheInit.
   */
  transient Bitmap localBitmap;
  transient Canvas localCanvas;
  private transient boolean needBattery;
  private transient boolean needWeatherCur;
  private transient boolean needWeatherFore;
  private transient Context context;
  /**
   * Bitmaps evicted from mMemoryCache, held by soft references so the garbage collector may still
   * free them. getBitmapFromReusableSet takes candidates for inBitmap from here.
   */
  private transient Set<SoftReference<Bitmap>> mReusableBitmaps;
  /**
   * Whole-frame pixel snapshots keyed by the draw-data hash; draw uses them only when
   * useBitmapCache is set.
   */
  private transient LruCache<Integer, Buffer> bitmapLruCache;
  /**
   * Decoded images keyed by file name, with ":shadow" appended for the alpha-only form.
   */
  private transient LruCache<String, Bitmap> mMemoryCache;
  int viewWidth;
  /**
   * Source and target densities passed to BitmapFactory, so images are scaled from design size to
   * view size.
   */
  private transient int inDensity;
  private transient int inTagetDensity;
  transient Paint localPaint;

  public WatchData() {
    forceDraw = true;
    version = 3;
    type = "clock";
    objects = new ArrayList<BaseWatchObject>();
    rawObjects = new ArrayList<RawWatchObject>();
    customs = new ArrayList<Custom>();
    functions = new ArrayList<Function>();
    customOpacity = 1.0f;
    resources = new HashMap<String, Object>();
    calendarMap = new HashMap<String, Calendar>();
    tempTimeInMillis = -1;
    timeScreenOnCount = 0;
    eventCount = 0;
    tapCount = 0;
    needBattery = false;
    needWeatherCur = false;
    needWeatherFore = false;
    mReusableBitmaps = (Collections
        .synchronizedSet(new HashSet<SoftReference<Bitmap>>()));
    // The budget is 10% of the maximum heap in KB, and sizeOf also counts in KB. For example, a
    // 256 MB heap gives 262144 KB, so the cache holds about 26214 KB.
    final int bufferCacheKb = (int) ((Runtime.getRuntime().maxMemory() / 1024) * .10);
    bitmapLruCache = new LruCache<Integer, Buffer>(bufferCacheKb) {
      @Override
      protected void entryRemoved(boolean evicted, Integer key, Buffer oldValue,
          Buffer newValue) {
        super.entryRemoved(evicted, key, oldValue, newValue);
        oldValue.clear();
      }

      @TargetApi(Build.VERSION_CODES.KITKAT)
      @Override
      protected int sizeOf(Integer key, Buffer value) {
        // A 454x454 ARGB_8888 frame has 454*454*4 = 824464 bytes, which counts as 805 units.
        return value.capacity() / 1024;
      }
    };
    // The bitmap budget is 20% of the maximum heap, again measured in KB.
    final int bitmapCacheKb = (int) ((Runtime.getRuntime().maxMemory() / 1024) * .20);
    mMemoryCache = new LruCache<String, Bitmap>(bitmapCacheKb) {
      @Override
      protected void entryRemoved(boolean evicted, String key, Bitmap oldValue,
          Bitmap newValue) {
        super.entryRemoved(evicted, key, oldValue, newValue);
        // Evicted bitmaps are kept in the reusable set instead of being recycled, so later decodes
        // can write into their memory.
        mReusableBitmaps.add(new SoftReference<Bitmap>(oldValue));
      }

      @Override
      protected int sizeOf(String key, Bitmap value) {
        int size = BitmapCompat.getAllocationByteCount(value) / 1024;
        // Bitmaps smaller than 1 KB still count as 1, so every entry uses part of the budget.
        return size < 1 ? 1 : size;
      }
    };
    viewWidth = 0;
  }

  /**
   * Call this only after a bounds-only decode, because canUseForInBitmap compares the options'
   * outWidth and outHeight. Setting inMutable keeps the new bitmap usable as a future inBitmap.
   */
  private void addInBitmapOptions(final BitmapFactory.Options options) {
    options.inMutable = true;

    final Bitmap inBitmap = getBitmapFromReusableSet(options);
    if (inBitmap != null) {
      options.inBitmap = inBitmap;
    }
  }

  /**
   * Before KitKat, a reused bitmap must have exactly the target size and no subsampling. From
   * KitKat on, enough allocated bytes is sufficient, counted with the candidate's config: a
   * 100x100 target checked against an ARGB_8888 candidate needs at least 40000 bytes.
   */
  private static boolean canUseForInBitmap(final Bitmap candidate,
      final BitmapFactory.Options targetOptions) {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
      return (candidate.getWidth() == targetOptions.outWidth)
          && (candidate.getHeight() == targetOptions.outHeight)
          && (targetOptions.inSampleSize == 1);
    }

    else {
      final int width = targetOptions.outWidth;
      final int height = targetOptions.outHeight;
      final int bytesPerPixel = getBytesPerPixel(candidate.getConfig());
      final int byteCount = width * height * bytesPerPixel;

      return (byteCount <= candidate.getAllocationByteCount());
    }
  }

  /**
   * For each function whose key equals the given key, this refreshes custom visibility using the
   * function's change-custom string. Unlike the tap variant below, it neither sets a custom value
   * nor starts activities.
   */
  private void executeObjectFunction(String key) {
    for (Function function : functions) {
      if (!TextUtils.equals(key, function.getKey())) {
        continue;
      }
      String customId = function.getChangeCustom();
      if (!TextUtils.isEmpty(customId)) {
        Custom.updateCustomVisibility(this, null,
            function.getChangeCustom());
      }
    }
  }

  /**
   * The first decode only fills outWidth and outHeight, so that a reusable bitmap can be matched
   * to them. The second decode produces the pixels, possibly inside that reused bitmap.
   */
  private Bitmap getBitmap(String name, boolean toAlpha) {
    String key = toAlpha ? name + ":shadow" : name;
    Bitmap bitmap = mMemoryCache.get(key);
    if (bitmap != null) {
      return bitmap;
    }

    final BitmapFactory.Options options = new BitmapFactory.Options();
    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
    options.inDither = false;
    options.inDensity = inDensity;
    options.inTargetDensity = inTagetDensity;
    options.inJustDecodeBounds = true;
    BitmapFactory.decodeFile(getWidgetPath() + "/" + name, options);
    options.inJustDecodeBounds = false;
    addInBitmapOptions(options);
    bitmap = BitmapFactory.decodeFile(getWidgetPath() + "/" + name, options);
    if (bitmap != null) {
      if (toAlpha) {
        // extractAlpha returns a new alpha-only bitmap, and that copy is what gets cached under
        // the ":shadow" key.
        bitmap = bitmap.extractAlpha();
      }
      mMemoryCache.put(key, bitmap);
    } else {
      Log.e("WatchMaster", "[WD] Bitmap is Null : " + name);
    }
    return bitmap;
  }

  /**
   * Any other config, including null, is counted as 1 byte per pixel.
   */
  private static int getBytesPerPixel(final Bitmap.Config config) {
    if (config == Bitmap.Config.ARGB_8888) {
      return 4;
    } else if (config == Bitmap.Config.RGB_565) {
      return 2;
    } else if (config == Bitmap.Config.ARGB_4444) {
      return 2;
    } else if (config == Bitmap.Config.ALPHA_8) {
      return 1;
    }
    return 1;
  }

  private void startActivity(Intent intent) {
    if (intent == null) {
      return;
    }
    try {
      // Android requires NEW_TASK when the context is not an Activity. setFlags replaces any flags
      // the caller set earlier.
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      context.startActivity(intent);
    } catch (ActivityNotFoundException e) {
      Toast.makeText(context, "Not Found Activity !!", Toast.LENGTH_SHORT)
          .show();
    }
  }

  public void add(BaseWatchObject obj) {
    objects.add(obj);
  }

  /**
   * Returns the customs whose path is a prefix of at least one raw object's path, or null when
   * customs is null. It is meaningful after rawObjects has been narrowed, for example by
   * convertRawObjectForGray.
   */
  public ArrayList<Custom> convertGrayCustoms() {
    if (customs == null) {
      return null;
    }
    ArrayList<Custom> grayCustoms = new ArrayList<Custom>();
    for (Custom item : customs) {
      boolean isGray = false;
      for (RawWatchObject rawObj : rawObjects) {
        if (StringUtils.startsWith(rawObj.path, item.path)) {
          isGray = true;
          break;
        }
      }
      if (isGray) {
        grayCustoms.add(item);
      }
    }
    return grayCustoms;
  }

  /**
   * Replaces the whole raw list with conversions of the current drawable objects, in the same
   * order.
   */
  public void convertRawObject() {
    rawObjects.clear();
    for (BaseWatchObject obj : objects) {
      rawObjects.add(RawWatchObject.convert(obj));
    }
  }

  /**
   * Keeps only objects whose ambient modes include amb_gray. Every ambient mode is added to each
   * copy, and a plain min hand becomes min_strict.
   */
  public void convertRawObjectForGray() {
    rawObjects.clear();
    for (BaseWatchObject obj : objects) {
      if (!InstantData.ScreenStatus.amb_gray.contain(obj.ambientModes)) {
        continue;
      }
      final RawWatchObject rawObj = RawWatchObject.convert(obj);
      // add AmbientModes for Gray Widget
      for (BaseWatchObject.AmbientMode mode : BaseWatchObject.AmbientMode
          .values()) {
        if (!rawObj.ambientModes.contains(mode)) {
          rawObj.ambientModes.add(mode);
        }
      }
      // Replace default "min" Hand
      if (rawObj.hand == BaseWatchObject.ClockHand.min) {
        rawObj.hand = BaseWatchObject.ClockHand.min_strict;
      }
      rawObjects.add(rawObj);
    }
  }

  /**
   * The three need flags are reset before the loop, so they reflect only the current raw list. Any
   * raw object carrying a feature is enough to set its flag.
   */
  public void convertWatchObject() {
    objects.clear();
    needBattery = false;
    needWeatherCur = false;
    needWeatherFore = false;
    for (RawWatchObject rawObj : rawObjects) {
      objects.add(rawObj.convert());

      if (rawObj.containFeature(STAT_PHONE_BATTERY)) {
        needBattery = true;
      }
      if (rawObj.containFeature(STAT_WEATHER_CURRENT)) {
        needWeatherCur = true;
      }
      if (rawObj.containFeature(STAT_WEATHER_FORECAST)) {
        needWeatherFore = true;
      }
    }
  }

  /**
   * Each call hashes the visible objects' draw data, repaints or restores the off-screen bitmap
   * when needed, and then copies it to the canvas. Painting on a round screen during an ambient
   * change is clipped to a circle.
   */
  @TargetApi(Build.VERSION_CODES.KITKAT)
  public synchronized void draw(final Canvas canvas, final boolean ambientChanged) {
    boolean hasToDrawBackground = false;
    // When no fixed time has been set (tempTimeInMillis stays -1), the calendars are moved to the
    // current time on every frame.
    if (tempTimeInMillis < 0) {
      setCalendarMillis(System.currentTimeMillis());
    }
    // The off-screen buffer takes its size from the first canvas it sees and keeps it until
    // drawCacheInit clears it.
    if (localCanvas == null) {
      localBitmap = Bitmap.createBitmap(canvas.getWidth(),
          canvas.getHeight(), Bitmap.Config.ARGB_8888);
      localCanvas = new Canvas(localBitmap);
      localPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
      localPaint.setDither(false);
    }

    ArrayList<Pair<BaseWatchObject, DrawData>> drawList = new ArrayList<Pair<BaseWatchObject, DrawData>>();
    HashCodeBuilder hashCodeBuilder = new HashCodeBuilder();
    // Objects that are hidden by screen or shape rules, or that return null draw data, are left
    // out of both the draw list and the hash.
    for (BaseWatchObject item : getObjectList()) {
      if (InstantData.getInstance().isScreenVisibility(item)
          && InstantData.getInstance().isShapeVisibility(item)
          && item.visible == View.VISIBLE) {
        DrawData drawData = item.drawProcess();
        if (drawData != null) {
          drawList.add(new Pair<BaseWatchObject, DrawData>(item, drawData));
          hashCodeBuilder.append(drawData.hashCode());
        }
      }
      // separator is appended for every object, drawn or not
      hashCodeBuilder.append('|');
    }

    int newDataHash;
    newDataHash = hashCodeBuilder.toHashCode();
    // With the bitmap cache off, the hash never prevents a repaint; hasToDrawBackground is then
    // always true.
    if (oldDatasHashCode == newDataHash
        && InstantData.getInstance().useBitmapCache) {
      hasToDrawBackground = false;
    } else {
      hasToDrawBackground = true;
    }

    oldDatasHashCode = newDataHash;

    if (forceDraw || hasToDrawBackground || ambientChanged) {
      if (InstantData.getInstance().useBitmapCache) {
        // On a cache miss, the frame is painted on black and copied into a new buffer. On a hit,
        // position(0) rewinds the buffer, because copyPixelsFromBuffer reads from the current
        // position and the earlier copy left it at the end.
        Buffer buffer = bitmapLruCache.get(newDataHash);
        if (buffer == null) {
          localCanvas.drawColor(Color.BLACK);
          for (int i = 0; i < drawList.size(); i++) {
            localCanvas.save();
            drawList.get(i).first
                .drawCanvas(localCanvas, drawList.get(i).second);
            localCanvas.restore();
          }

          buffer = ByteBuffer.allocate(BitmapCompat.getAllocationByteCount(localBitmap));
          localBitmap.copyPixelsToBuffer(buffer);
          bitmapLruCache.put(newDataHash, buffer);
        } else {
          buffer.position(0);
          localBitmap.copyPixelsFromBuffer(buffer);
        }
      } else {
        // Without the cache, the buffer is cleared to transparent, not filled with black.
        localCanvas.drawColor(Color.BLACK, PorterDuff.Mode.CLEAR);
        for (int i = 0; i < drawList.size(); i++) {
          localCanvas.save();
          drawList.get(i).first
              .drawCanvas(localCanvas, drawList.get(i).second);
          localCanvas.restore();
        }
      }
    }

    boolean isDrawn = false;
    // On a round screen during an ambient change, the frame is drawn through a BitmapShader inside
    // a rounded rectangle whose radii are half the canvas size. A 400x400 canvas gets radius 200,
    // which is a full circle.
    if (ambientChanged && InstantData.getInstance().isCurrentRound()) {

      if (forceDraw || hasToDrawBackground || ambientChanged) {
        BitmapShader shader = new BitmapShader(localBitmap,
            Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(shader);
        RectF rect = new RectF(0.0f, 0.0f, canvas.getWidth(), canvas.getHeight());
        // The target is cleared only when forced or when this is not an ambient transition;
        // otherwise the new frame is drawn over what is already there.
        if (forceDraw || !ambientChanged) {
          canvas.drawColor(Color.BLACK, PorterDuff.Mode.CLEAR);
        }
        canvas.drawRoundRect(rect, canvas.getWidth() / 2,
            canvas.getHeight() / 2, paint);
        isDrawn = true;
      }

    }
    if (!isDrawn) {
      if (forceDraw || hasToDrawBackground || ambientChanged) {
        if (forceDraw || !ambientChanged) {
          canvas.drawColor(Color.BLACK, PorterDuff.Mode.CLEAR);
        }
        canvas.drawBitmap(localBitmap, 0, 0, localPaint);
      }
    }
    // Clearing forceDraw means later frames repaint only when the hash changes, the cache is off,
    // or the ambient state changes.
    forceDraw = false;
  }

  /**
   * Recycles the off-screen bitmap so the next draw creates it again at the current canvas size,
   * and forces that draw. bitmapLruCache is left as it is.
   */
  public synchronized void drawCacheInit() {
    forceDraw = true;
    oldDatasHashCode = 0;
    if (localBitmap != null) {
      localBitmap.recycle();
      localBitmap = null;
    }
    localCanvas = null;

    ExpressionUtil.clearCache();
  }

  /**
   * Collects the resource file names of all raw objects; a name used more than once appears only
   * once.
   */
  public HashSet<String> getAllResourceFileList() {
    HashSet<String> resourceList = new HashSet<String>();
    for (RawWatchObject rawObj : rawObjects) {
      if (rawObj.resources == null) {
        continue;
      }
      for (String file : rawObj.resources.values()) {
        resourceList.add(file);
      }
    }
    return resourceList;
  }

  /**
   * Iteration locks on the set itself, because a synchronizedSet must be locked by hand while
   * iterating. Cleared or immutable entries are dropped, and the first fitting bitmap is removed
   * from the set so it is handed out only once.
   */
  protected Bitmap getBitmapFromReusableSet(final BitmapFactory.Options options) {
    Bitmap bitmap = null;

    if ((mReusableBitmaps != null) && !mReusableBitmaps.isEmpty()) {
      synchronized (mReusableBitmaps) {
        final Iterator<SoftReference<Bitmap>> iterator = mReusableBitmaps
            .iterator();
        Bitmap item;

        while (iterator.hasNext()) {
          item = iterator.next().get();

          if (null != item && item.isMutable()) {
            if (canUseForInBitmap(item, options)) {
              bitmap = item;

              iterator.remove();
              break;
            }
          } else {

            iterator.remove();
          }
        }
      }
    }

    return bitmap;
  }

  public Calendar getCalendar() {
    return getCalendar(DEFAULT_CALENDARMAP);
  }

  /**
   * Looks in the app assets under "font/" first, then in the widget directory. A failed lookup
   * stores null, so because get then returns null, the next call tries again.
   */
  public Typeface getFont(String fontName) {
    Typeface font = (Typeface) resources.get(fontName);
    if (font == null) {
      try {
        font = Typeface.createFromAsset(context.getAssets(), "font/"
            + fontName);
      } catch (Exception ex) {
        WmLogger.e(TAG.DRAW, ex);
        try {
          font = Typeface
              .createFromFile(getWidgetPath() + "/" + fontName);
          WmLogger.i(TAG.UI, "WatchData getFont() - createFromFile Path : "
              + getWidgetPath() + "/" + fontName);
        } catch (Exception e) {
          WmLogger.e(TAG.DRAW, e);
        }
      }
      resources.put(fontName, font);
    }
    return font;
  }

  public int getHeight() {
    return height;
  }

  /**
   * A ShadowImageWatchObject caller receives the alpha-only form of the image.
   */
  public Bitmap getImage(BaseWatchObject caller, String id) {
    return getBitmap(id, caller instanceof ShadowImageWatchObject);
  }

  /**
   * With the defaults, this gives "type=clock" and "min_widget_version=3" after the header line.
   */
  public String getInfoIni() {
    String ret = "# Widget file Info\n";
    ret += "type=" + type + "\n";
    ret += "min_widget_version=" + version;
    return ret;
  }

  public Bitmap getLocalBitmap() {
    return localBitmap;
  }

  public ArrayList<BaseWatchObject> getObjectList() {
    return objects;
  }

  public float getRatio() {
    return ratio;
  }

  public String getTitle() {
    return title;
  }

  public int getVersion() {
    // Returns the version set by the constructor (3), not this object's version field.
    return (new WatchData()).version;
  }

  public String getWidgetPath() {
    return widgetPath;
  }

  public int getWidth() {
    return width;
  }

  public boolean hasFunction(String key) {
    for (Function function : functions) {
      if (StringUtils.equals(function.getKey(), key)) {
        return true;
      }
    }
    return false;
  }

  public boolean hasOption(Option option) {
    if (this.option == null) {
      return false;
    }
    for (Option item : this.option) {
      if (item.equals(option)) {
        return true;
      }
    }
    return false;
  }

  public boolean needBattery() {
    return needBattery;
  }

  public boolean needCurrentWeahter() {
    return needWeatherCur;
  }

  public boolean needForecaseWeahter() {
    return needWeatherFore;
  }

  public void onAmbientChanged(boolean isAmbient) {
    for (BaseWatchObject item : getObjectList()) {
      item.onAmbientChanged(isAmbient);
    }
  }

  public void onPropertiesChanged(boolean isAmbientProtected,
      boolean isAmbientSupported) {
    for (BaseWatchObject item : getObjectList()) {
      item.onPropertiesChanged(isAmbientProtected, isAmbientSupported);
    }
  }

  /**
   * Among the visible, tapable objects that contain the point, the last one in list order wins;
   * the earlier ones are ignored.
   */
  public void onSingleTap(int x, int y, long eventTime) {
    // Action : mark count
    tapCount++;
    ArrayList<BaseWatchObject> targetList = new ArrayList<BaseWatchObject>();

    for (BaseWatchObject watchObj : getObjectList()) {
      if (!InstantData.getInstance().isScreenVisibility(watchObj)) {
        continue;
      }
      if (!InstantData.getInstance().isShapeVisibility(watchObj)) {
        continue;
      }
      if (watchObj.visible == View.VISIBLE
          && watchObj.hasOption(BaseWatchObject.Option.tapable)) {
        if (watchObj.contains(x, y)) {
          targetList.add(watchObj);
        }
      }
    }

    if (targetList.size() > 0) {
      BaseWatchObject lastObj = targetList.get(targetList.size() - 1);
      executeObjectFunction(lastObj, x, y);
    }
  }

  /**
   * globalActive is set to 1 or 0. Only activation records the screen-on time and count. The draw
   * cache is always reset, and ambient mode is the opposite of active.
   */
  public void setActive(boolean isActive) {
    InstantData.getInstance().globalActive = isActive ? 1 : 0;
    if (isActive) {
      timeScreenOn = System.currentTimeMillis();
      timeScreenOnCount++;
    }
    drawCacheInit();
    onAmbientChanged(!isActive);
  }

  /**
   * A default calendar added here is also set to millis. Function values are
   * recomputed on every call.
   */
  public void setCalendarMillis(long millis) {
    // Every calendar already in the map is moved to the same instant. Afterwards each function
    // recomputes its formula value against these calendars.
    for (String key : calendarMap.keySet()) {
      calendarMap.get(key).setTimeInMillis(millis);
    }
    if (!calendarMap.containsKey(DEFAULT_CALENDARMAP)) {
      Calendar calendar = Calendar.getInstance();
      calendar.setTimeInMillis(millis);
      calendarMap.put(DEFAULT_CALENDARMAP, calendar);
    }

    // Pre-calculate
    if (functions != null && functions.size() > 0) {
      for (Function function : functions) {
        function.initFormularValue();
      }
    }
  }

  public void setContext(Context context) {
    this.context = context;
  }

  public void setTempTimeInMillis(long tempTimeInMillis) {
    this.tempTimeInMillis = tempTimeInMillis;
    setCalendarMillis(tempTimeInMillis);
  }

  public void setWidgetPath(String widgetPath) {
    this.widgetPath = widgetPath;
  }

  /**
   * Example: design width 320 and bound width 400 give ratio 0.8, inDensity (int)(320*0.85626) =
   * 274 and inTagetDensity (int)(274/0.8) = 342. Images are then scaled by about 1.25, which
   * equals 400/320. Cached images are evicted because they were decoded at the old scale; through
   * entryRemoved they pass into the reusable set.
   */
  public void updateBoundIfNecessary(Rect bound) {
    float newRatio = getWidth() / (float) bound.width();
    if (newRatio != ratio) {
      viewWidth = bound.width();
      ratio = newRatio;
      drawCacheInit();
      mMemoryCache.evictAll();
      inDensity = (int) (getWidth() * 0.85626f);
      inTagetDensity = (int) (inDensity / ratio);
    }
  }

  /**
   * "default" uses the device time zone, and any other id goes through TimeZone.getTimeZone, which
   * returns GMT for an id it does not know. New calendars are stored in the map, so
   * setCalendarMillis keeps them up to date.
   */
  public Calendar getCalendar(String timeZoneId) {
    if (calendarMap.containsKey(timeZoneId)) {
      return calendarMap.get(timeZoneId);
    }
    Calendar calendar;
    if (DEFAULT_CALENDARMAP.equals(timeZoneId)) {
      calendar = Calendar.getInstance();
    } else {
      calendar = Calendar.getInstance(TimeZone.getTimeZone(timeZoneId));
    }
    calendarMap.put(timeZoneId, calendar);
    return calendar;
  }

  /**
   * The change-custom string has the form "name:value", split at the last colon: "a:b:c" sets the
   * custom named "a:b" to "c". Without a colon no value is set, but visibility is still refreshed.
   * A single function may also start an explicit class and an action intent.
   */
  private void executeObjectFunction(BaseWatchObject object, int x, int y) {
    for (Function function : functions) {
      if (!TextUtils.equals(object.functionKey, function.getKey())) {
        continue;
      }
      // override custom
      String customName = function.getChangeCustom();
      if (!TextUtils.isEmpty(customName)) {
        // copy status data
        eventTime = System.currentTimeMillis();
        eventX = (int) (x * ratio);
        eventY = (int) (y * ratio);
        eventCount++;

        customName = function.getChangeCustom();
        Custom targetCustom = customName.lastIndexOf(":") < 0 ? null
            : Custom.findCustom(customs, customName.substring(0, customName.lastIndexOf(":")));
        if (targetCustom != null) {
          targetCustom.setValue(customName.substring(
              customName.lastIndexOf(":") + 1, customName.length()));
        }
        Custom.updateCustomVisibility(this, null,
            function.getChangeCustom());
      }
      if (!TextUtils.isEmpty(function.getClassName())) {
        final Intent intent = new Intent();
        intent.setClassName(function.getPackageName(),
            function.getClassName());
        startActivity(intent);
      }
      // start Action
      if (!TextUtils.isEmpty(function.getAction())) {
        startActivity(new Intent(function.getAction()));
      }
    }
  }

  /**
   * Constants are written to parcels by name(), so renaming one makes names stored earlier fail in
   * Enum.valueOf.
   */
  public enum Option {
    fastforward, update_realtime, only_ambient
  }

}
