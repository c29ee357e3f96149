/*
 * Shows one album's photos full screen in a swipeable pager and lets the user tick each one in or
 * out of the hosting activity's selection. The MediaBox and starting position arrive as arguments
 * from newInstance. onViewCreated binds the back button and checkbox, hides the action bar, builds
 * one GalleryPhotoPageFragment per path and keeps the checkbox in step with the page shown. No
 * selection state is kept here: every check goes through the activity as GalleryPhotoSelection,
 * captured in onAttach. onDestroy unbinds the views and shows the action bar again.
 */
package com.obnovo.hdwallpaper.gallery;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.obnovo.commons.PreventDoubleTap;
import com.obnovo.commons.utils.FragmentUtils;
import com.obnovo.commons.utils.ToastUtils;
import com.obnovo.hdwallpaper.R;
import com.obnovo.hdwallpaper.spirit.analytics.AnalyticsManager;
import com.obnovo.hdwallpaper.spirit.data.MediaBox;
import com.obnovo.hdwallpaper.system.ParallaxPagerTransformer;

import java.io.File;

public final class GalleryPhotosFragment extends Fragment {
  ImageButton m_back;
  CheckBox m_checkBox;

  private Unbinder binding;
  /**
   * Set from the KEY_IMAGEBOX argument. The adapter and every selection call index its paths by
   * pager position.
   */
  private MediaBox media;
  private int initialPosition = 0;
  private ViewPager viewPager;
  private GalleryPhotoSelection selectionCallback;
  /**
   * Copied from the activity only to fill the limit message; the limit itself is enforced by
   * isSelectionFull.
   */
  private int maxSelectCount = 1;

  @Deprecated
  public GalleryPhotosFragment() {
    // Required empty public constructor
  }

  /**
   * The data travels in arguments so the framework can re-create the fragment with it through the
   * empty constructor.
   */
  public static Fragment newInstance(MediaBox media, int index) {
    Fragment pageFragment = new GalleryPhotosFragment();
    Bundle args = new Bundle();
    args.putParcelable("KEY_IMAGEBOX", media);
    args.putInt("KEY_POSITION", index);
    pageFragment.setArguments(args);

    return pageFragment;
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);

    // This makes sure that the container activity has implemented
    // the callbacks interface. If not, it throws an exception.
    try {
      // A host that does not implement GalleryPhotoSelection fails here at attach time, not later
      // on a tap.
      selectionCallback = (GalleryPhotoSelection) activity;
    } catch (ClassCastException e) {
      throw new ClassCastException(activity.toString() + " must implement OnAlbumSelectedListener");
    }
  }

  public void onBackPressed() {
    // Taps that PreventDoubleTap does not allow are ignored, so a fast double tap does not press
    // Back twice.
    if(!PreventDoubleTap.isTapAllowed(PreventDoubleTap.DEFAULT_TAP_KEY))     return;
    getActivity().onBackPressed();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    // Inflate the layout for this fragment
    return inflater.inflate(R.layout.fragment_gallery_photos, container, false);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Precondition: onViewCreated has run, since that is where binding is set.
    binding.unbind();

    ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
    // Undoes the hide in onViewCreated, so the activity toolbar returns when this page is popped.
    actionBar.show();
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    // Dispatch to child fragments to handle the request result.
    for(Fragment fragment : getChildFragmentManager().getFragments()) {
      // Only valid, visible child pages receive the result, so the page on screen handles the
      // outcome.
      if(FragmentUtils.isInvalid(fragment))     continue;
      if(!fragment.getUserVisibleHint()) continue; // 讓child fragment判斷自己是否正在顯示
      fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
  }

  public void onSelectImage(View view) {
    final CheckBox checkBox = (CheckBox) view;
    // The click listener runs after the CheckBox has toggled itself, so checked is the new state;
    // each rejection below sets it back to false.
    boolean checked = checkBox.isChecked();
    int currentItem = viewPager.getCurrentItem();

    if(checked) {
      // Checking an item, add it to selection.
      // First we need to check if the contents and resolution is larger than set.
      if(!isImageSizeValid(Uri.parse(media.getPaths().get(currentItem)))) {
        // Example: a 3000x1400 image fails isImageSizeValid, so this toast appears, the box is
        // unticked and nothing is added.
        ToastUtils.makeText(getContext(), Toast.LENGTH_SHORT, R.string.gallery_minimum_contents_size_title, new Object[0]).show();
        checkBox.setChecked(false);
        return;
      }

      // Check if the count of selected image is reaching the maximum limit.
      if(selectionCallback.isSelectionFull()) {
        // The limit is checked after the size, so an undersized image gets the size message even
        // when the selection is also full.
        String message = getString(R.string.gallery_photos_select_limit_over, maxSelectCount);
        ToastUtils.makeText(getContext(), Toast.LENGTH_SHORT, message, new Object[0]).show();
        checkBox.setChecked(false);
        return;
      }

      // Select it if current status is not selected.
      if(!selectionCallback.isSelected(media, currentItem)) {
        // The isSelected guard keeps a path from being added twice, since selectImage itself does
        // not check.
        selectionCallback.selectImage(media, currentItem);
      }

    } else if(selectionCallback.isSelected(media, currentItem)){
      // Un-checking an item, remove it from selection.
      selectionCallback.deselectImage(media, currentItem);
    }
  }

  @Override
  public void onStart() {
    super.onStart();
    try {
      String className = getClass().getSimpleName();
      // Any failure in the analytics call is swallowed so it cannot stop the fragment from
      // starting.
      AnalyticsManager.getInstance().sendScreenViewWithSuffix(getContext(), className);
    } catch (Exception e) {}
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // Bind view.
    binding = ButterKnife.bind(this, view);
    ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
    // The action bar stays hidden while the full-screen pager is up, and onDestroy shows it again.
    actionBar.hide();

    // Fetch extras.
    Bundle extra = getArguments();
    if(extra != null) {
      // Arguments are read before the adapter is created, because getCount and getItem read media.
      media = extra.getParcelable("KEY_IMAGEBOX");
      initialPosition = extra.getInt("KEY_POSITION", 0);
    }

    // Create pager adapter.
    PageAdapter adapter = new PageAdapter(getChildFragmentManager());
    // The transformer is given R.id.preview, the image view id inside each page layout.
    ParallaxPagerTransformer transformer = new ParallaxPagerTransformer(R.id.preview);
    viewPager = view.findViewById(R.id.view_pager);
    viewPager.setAdapter(adapter);
    viewPager.setPageTransformer(false, transformer);
    viewPager.addOnPageChangeListener(pageChangeListener);
    viewPager.setCurrentItem(initialPosition);

    // Sync the checkbox with the page shown first.
    viewPager.post(new Runnable() {
      @Override
      public void run() {
        // setCurrentItem does not report a page that is already current, such as position 0 on a
        // new pager. The listener is therefore invoked once by hand on a later main-thread turn to
        // set the checkbox for the first page.
        pageChangeListener.onPageSelected(viewPager.getCurrentItem());
      }
    });

    // Fetch max selection count limit.
    maxSelectCount = selectionCallback.getMaxSelectCount();
  }

  private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
    @Override
    public void onPageSelected(int position) {
      // Each time a page is selected the checkbox mirrors the activity's selection, so paths
      // ticked earlier show as ticked when the user swipes back to them.
      boolean selected = selectionCallback.isSelected(media, position);
      m_checkBox.setChecked(selected);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

    @Override
    public void onPageScrollStateChanged(int state) {}
  };

  /**
   * Reads only the image bounds, then rejects the image when both sides are under 2560 pixels or
   * the long side is more than twice the short side. Examples: 2560x1440 passes, as 1440*2 = 2880
   * is not below 2560; 3000x1400 fails, as 2800 < 3000; 1920x1080 fails the first test. Only an
   * exception thrown here lets an image through unchecked.
   */
  private boolean isImageSizeValid(Uri uri) {
    try {
      // First get an original size of the image without loading bitmap.
      BitmapFactory.Options options = new BitmapFactory.Options();
      // With inJustDecodeBounds set, decodeFile fills outWidth and outHeight without allocating
      // the bitmap.
      options.inJustDecodeBounds = true;
      BitmapFactory.decodeFile(new File(uri.getPath()).getAbsolutePath(), options);

      // Check the size of image we retrieved.
      int height = options.outHeight;
      int width = options.outWidth;
      int longSide = Math.max(width, height);
      int shortSide = Math.min(width, height);
      if(width < 2560 && height < 2560)       return false;
      if(shortSide * 2 < longSide)            return false;

    } catch (Exception e) {}

    // Passing the validation by default.
    return true;
  }

  private class PageAdapter extends FragmentStatePagerAdapter {
    public PageAdapter(FragmentManager fm) {
      super(fm);
    }

    @Override
    public int getCount() {
      // Gives one page per path in media, so media must be set before the adapter is attached.
      return media.getPaths().size();
    }

    @Override
    public Fragment getItem(int position) {
      // Every page gets its own path.
      return GalleryPhotoPageFragment.newInstance(media.getPaths().get(position));
    }

    @Override
    public Parcelable saveState() {
      Bundle bundle = (Bundle) super.saveState();
      // FragmentStatePagerAdapter keeps page fragment states under "states". Removing that entry
      // keeps them out of the saved bundle, so restored pages start without their old state.
      if (bundle != null)
        bundle.remove("states"); // drop the saved fragment states
      return bundle;
    }
  }
}
