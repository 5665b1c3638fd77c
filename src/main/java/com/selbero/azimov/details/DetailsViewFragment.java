package com.selbero.azimov.details;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.selbero.azimov.R;
import com.selbero.azimov.Controller;
import com.selbero.azimov.common.AdImageLoader;
import com.selbero.azimov.common.AppSession;
import com.selbero.azimov.common.Backgrounds;
import com.selbero.azimov.common.DefaultViewPagerHelper;
import com.selbero.azimov.common.Profile;
import com.selbero.azimov.common.bus.EventBus;
import com.selbero.azimov.details.analytics.Analytics;
import com.selbero.azimov.details.analytics.ScreenViewEvent;
import com.selbero.azimov.events.RefreshSectionsEvent;
import com.selbero.azimov.events.ScrollEvent;
import com.selbero.azimov.helper.DialogHelper;
import com.selbero.azimov.helper.ImageSourcePicker;
import com.selbero.azimov.helper.PageLoader;
import com.selbero.azimov.helper.ProfileMenuHelper;
import com.selbero.azimov.model.Attendee;
import com.selbero.azimov.model.pager.TitlesRefreshed;
import com.selbero.azimov.screen.section.Section;
import com.selbero.azimov.permission.PermissionRequest;
import com.selbero.azimov.fragments.ScreenType;
import com.selbero.azimov.services.AccountService;
import com.selbero.azimov.services.MediaType;
import com.selbero.azimov.Settings;
import com.selbero.azimov.services.TaskRunner;
import com.selbero.azimov.ui.CursorSection;
import com.selbero.azimov.ui.FragmentContainer;
import com.selbero.azimov.ui.Loadable;
import com.selbero.azimov.ui.MenuHelper;
import com.selbero.azimov.ui.Preferences;
import com.selbero.azimov.ui.SectionsProvider;
import com.selbero.azimov.ui.ViewPagerHelper;
import com.selbero.azimov.util.ImageLoader;
import com.selbero.azimov.utils.Logger;
import com.selbero.azimov.util.MathUtils;
import com.selbero.azimov.util.Network;
import com.selbero.azimov.util.TabUtils;
import com.selbero.azimov.util.TextStyler;
import com.selbero.azimov.util.Utils;
import com.selbero.azimov.util.ViewFinder;
import com.selbero.azimov.util.notification.Notifier;
import com.selbero.azimov.view.BottomBarView;
import com.selbero.azimov.view.HeaderScrollView;
import com.selbero.azimov.view.PagerSlidingTabStrip;
import com.selbero.azimov.view.TextColorSpan;

import shared.core.analytics.events.ScreenEvent;
import shared.core.config.Features;
import shared.core.details.DetailsService;
import shared.core.inject.locator.ServiceLocator;
import shared.core.scroll.ScrollTracker;

import com.squareup.otto.Subscribe;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Shows a details page with a collapsing header and tabbed sections.
 */
public class DetailsViewFragment extends BaseFragment
        implements FragmentContainer {

    /**
     * When set, the sections are reloaded on the next resume.
     */
    public static boolean refreshPending = false;
    /**
     * The last known measurement of the {@link #headerView} height.
     */
    private int headerHeight;
    /**
     * The content of the header, faded out as the user scrolls.
     */
    private ViewGroup headerContent;
    private ViewPagerHelper sectionsAdapter;
    private PagerAdapter pagerAdapter;

    private ViewPager pager;

    /**
     * The scrolling header container.
     */
    private View headerView;
    private ImageView headerBackground;
    private PagerSlidingTabStrip tabStrip;
    private View tabsMarginView;
    private View actionBarPaddingView;
    private SectionsProvider detailsPresenter;
    /**
     * Tracks scroll changes to the root view.
     */
    private ScrollTracker scrollListener;
    /**
     * Tracks if we are currently scrolling.
     */
    private boolean scrolling;
    /**
     * Whether or not the details page has been completely loaded.
     */
    private AtomicBoolean loaded = new AtomicBoolean();

    protected DetailsService detailsService;
    /**
     * The main view of this fragment.
     */
    private View rootView;
    private MenuHelper optionsMenu;
    /**
     * Bound to the main looper, so anything posted to it runs on the UI thread whichever thread
     * posts it.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * The {@link Bitmap} picked by the user.
     */
    private Bitmap pickedBitmap;
    /**
     * The file the camera saves the temp image to.
     */
    private File tempImageFile;
    /**
     * The path of the picked image.
     */
    private String tempImagePath;

    /**
     * Registered at the end of setupHeader and removed either by itself after the first draw or in
     * onDestroy.
     */
    private ViewTreeObserver.OnPreDrawListener preDrawListener;

    /**
     * Camera permission helper class.
     */
    private PermissionRequest cameraPermission =
            new PermissionRequest(Manifest.permission.CAMERA);
    /**
     * Storage permission helper class.
     */
    private PermissionRequest storagePermission =
            new PermissionRequest(Manifest.permission.WRITE_EXTERNAL_STORAGE);

    /**
     * Checks if we are in a 2-pane mode.
     *
     * @return True in a two-pane mode.
     */
    private boolean isDualPane() {
        // All three are needed: getActivity() is non-null, the fragment is not shown as a dialog, and the
        // device is a tablet.
        return getActivity() != null && !isShownAsDialog() && Features.isTablet();
    }

    /**
     * Starts the camera activity to take a picture.
     */
    private void launchCamera() {
        ImageLoader.PickResult pickResult =
                ImageLoader.createCameraIntent(requireActivity(), getString(R.string.cache_profile));
        // Both the intent and the target file are needed. tempImageFile is kept so the result for
        // code 13242 can decode it and onSaveInstanceState can save its path if the fragment is recreated.
        if (pickResult.intent != null && pickResult.file != null) {
            tempImageFile = pickResult.file;
            startActivityForResult(pickResult.intent, 13242);
        } else {
            Notifier
                    .make().setText(pickResult
                            .errorMessage)
                    .show();
        }
    }

    /**
     * Synchronized since sections may be reloaded from several threads.
     */
    private synchronized void reloadSections() {
        // Refresh the header background.
        blurHeaderFromPage(detailsPresenter.getHeaderSection());

        detailsPresenter.refresh();

        // The sections are read only after refresh, so the adapter receives the refreshed list.
        sectionsAdapter.setSections(detailsPresenter.getSections());
    }

    /**
     * Expand the header.
     */
    private void expandHeader() {
        // Check if we're going to first ViewPager page, expand the details view
        View firstPageView = sectionsAdapter.getPage(0);
        // The header is expanded only when the first page is a HeaderScrollView that is not
        // scrolled and the header is currently moved up. Otherwise it stays where the scroll left
        // it.
        if (firstPageView instanceof HeaderScrollView
                && !(((HeaderScrollView) firstPageView).isScrolled())
                && headerView.getTranslationY() < 0) {

            // Animate the header back into place
            int duration = 300;
            headerView.animate()
                    .translationY(0)
                    .setDuration(duration)
                    .setInterpolator(new AccelerateInterpolator())
                    .start();

            // Animate the content alpha to 100%
            headerContent.animate()
                    .alpha(1)
                    .setDuration(duration)
                    .setInterpolator(new AccelerateInterpolator())
                    .start();

            // Reset the title alpha
            setTitleAlpha(0.f);
        }
    }

    /**
     * Collapses the header at once when the pager is past the first page.
     */
    private void restoreHeaderPosition() {
        if (pager != null && pager.getCurrentItem() > 0) {
            // Set directly, without the animation collapseHeader uses.
            headerView.setTranslationY(getHeaderOffset());

            // Show only the tabs in the header
            headerContent.setAlpha(0.f);

            // Line up the first page with the collapsed header.
            scrollHeaderIntoView();

            // Force show the title if there is one.
            setTitleAlpha(1.f);
        }
    }

    /**
     * Collapse the header.
     */
    private void collapseHeader() {
        // Animate the header off screen
        int duration = 300;
        headerView.animate()
                .translationY(getHeaderOffset())
                .setDuration(duration)
                .setInterpolator(new AccelerateInterpolator())
                .start();

        // Animate the content alpha to 0
        headerContent.animate()
                .alpha(0)
                .setDuration(duration)
                .setInterpolator(new AccelerateInterpolator())
                .start();

        // Line up the first page with the collapsed header.
        scrollHeaderIntoView();

        // Show the title when the user scrolls down.
        setTitleAlpha(1.f);
    }

    /**
     * Sends the profile photo to the server and applies the given image.
     */
    private void saveProfilePhoto() {
        // Does nothing when no bitmap was decoded. It is called from the background executor in
        // onActivityResult; applyBitmap moves its own work to the main thread.
        if (pickedBitmap != null) {
            // Apply the image.
            applyBitmap(pickedBitmap);

            // Apply the blur to the background
            blurHeaderBackground(tempImagePath, pickedBitmap);

            // Send the new profile picture to the server.
            AccountService
                    .getInstance()
                    .uploadPicture(tempImagePath, success -> {
                        // The callback stops early when getActivity() returns null, which also leaves the
                        // temp file in place.
                        if (getActivity() == null) {
                            return;
                        }

                        if (success != null && success) {
                            // The temp file is deleted only after a successful upload. After a
                            // failure it stays, and setupHeader shows it again when the view is
                            // rebuilt.
                            if (tempImageFile != null) {
                                // Remove the temp file.
                                tempImageFile.delete();
                                tempImageFile = null;
                            }
                        } else {
                            // Fail alert message.
                            Utils.runOnUiThread(() -> {
                                new AlertDialog.Builder(getActivity())
                                        .setMessage(R.string.attendee_saving_failed)
                                        .setNeutralButton(
                                                R.string.close,
                                                (dialog, which) -> dialog.dismiss())
                                        .create().show();
                            });
                        }
                    });
        }
    }

    /**
     * Get the picture URL for this profile.
     *
     * @param big If the URL should lead to a big picture.
     * @return The URL String.
     */
    private String getPictureUrl(boolean big) {
        Profile profile = detailsPresenter.getProfile();

        if (big) {
            return profile.getBigPictureUrl();
        } else {
            return profile.getPictureUrl();
        }
    }

    /**
     * Scrolls the first page so that its content lines up with the
     * collapsed header.
     */
    private void scrollHeaderIntoView() {
        View view = sectionsAdapter.getPage(0);
        if (view instanceof HeaderScrollView) {
            final HeaderScrollView page = (HeaderScrollView) view;
            // Scrolls the first page down by the collapse distance. With an offset of -456 it
            // lands at y 456, so its content meets the bottom of the collapsed header. Only
            // HeaderScrollView pages are moved.
            page.scrollTo(page.getScrollX(), -getHeaderOffset());
        }
    }

    /**
     * The height that the header should move as the user scrolls through
     * the details scroller.
     *
     * @return The height amount as {@code <= 0}.
     */
    private int getHeaderOffset() {
        ActionBar actionBar = getSupportActionBar();
        final int height = (actionBar == null) ? 0 : actionBar.getHeight();

        // The action bar height stays in view only in dual pane. This matches setupHeader, which
        // hides the action bar padding view in every other case.
        final int offset = (isDualPane() ? height : 0);
        final int tabHeight =
                tabStrip.isShown() ? Utils.dpToPx(48) : 0;

        // Collapse distance for the header. With headerHeight 600, no dual pane and a tab height
        // of 144 from dpToPx(48), the result is -600 + 0 + 144 = -456, so the 144 pixels of the
        // tab strip stay on screen. The tab height counts only while the strip is shown, so hiding
        // it for a single section lets the whole header move off.
        return -headerHeight + offset + tabHeight;
    }

    /**
     * Get the new pager adapter.
     *
     * @return The new {@link PagerAdapter} instance.
     */
    private PagerAdapter createPagerAdapter() {
        return new DetailsPagerAdapter(this);
    }

    /**
     * Applies the details background to the root view.
     */
    private void applyDetailsBackground() {
        // Always posted, even from the main thread, so the background is applied after the current
        // main-looper work. It uses the application context.
        mainHandler
                .post(() -> {
                    AdImageLoader.AdImageBuilder background =
                            AdImageLoader.AdImageBuilder.with(Controller.getAppContext());
                    background.setAttribute(R.drawable.details_bg);
                    Backgrounds.set(rootView, background.build());
                });
    }

    /**
     * Configure the header.
     */
    private void setupHeader() {
        // Skip if the view is gone.
        if (getView() == null) {
            return;
        }

        // Hide the tabs margin when there is a single section.
        if (sectionsAdapter.getCount() < 2) {
            tabsMarginView.setVisibility(View.GONE);
        }

        // Check if we have a toolbar in this dimension
        if (!isDualPane()) {
            actionBarPaddingView.setVisibility(View.GONE);
        }

        // Add the header background
        AdImageLoader.AdImageBuilder headerBackgroundBuilder =
                AdImageLoader.AdImageBuilder.with(getActivity());
        headerBackgroundBuilder.setAttribute(R.drawable.details_header_bg);
        headerView.setBackground(headerBackgroundBuilder.build());

        // Configure Header Content
        final CursorSection section = detailsPresenter.getHeaderSection();
        if (section != null) {
            // If we have a temp pic load it now.
            if (tempImageFile != null) {
                // Decoding runs on the background executor, and applyBitmap moves the section
                // update to the main thread.
                TaskRunner.getBackgroundExecutor().execute(() -> {
                    Bitmap bitmap = ImageLoader.decodeFile(tempImageFile);

                    applyBitmap(bitmap);
                    blurHeaderBackground(tempImageFile.getPath(), bitmap);
                });
            }

            View header = section.createHeaderView(headerContent);
            // Inserted at index 1, so headerContent must already hold at least one child from the
            // layout. ViewGroup rejects an index past its child count.
            headerContent.addView(header, 1);

            // Apply pre-blur if there is one.
            // This might not be the final blur.
            blurHeaderFromPage(section);

            if (section instanceof Loadable) {
                // Fire the load events.
                Loadable loader = (Loadable) section;
                // prepare is called before load.
                loader.prepare();
                loader.load();
            }
        }

        // Now that the views are added, get the viewTreeObserver
        headerView.getViewTreeObserver()
                .addOnPreDrawListener(preDrawListener);
    }

    /**
     * Sets the page loader for this page.
     */
    private void initPageLoader() {
        setPageLoader(new PageLoader(getView(), getActivity()));
    }

    /**
     * Configure the menu helper.
     */
    private void initMenuHelper() {
        optionsMenu = new ProfileMenuHelper(detailsPresenter.getProfile());

        setHasOptionsMenu(true);
    }

    /**
     * Set up the sliding tab strip.
     */
    private synchronized void setupTabs() {
        // Synchronized on the same instance as reloadSections, so a reload cannot interleave with
        // building the pager adapter and choosing its page.
        AdImageLoader.IntegerAttribute upperCase =
                AdImageLoader.IntegerAttribute.with(getContext());
        upperCase.setAttribute(R.integer.sliding_tab_event_textUppercase);
        // All caps is used only when the attribute is exactly 1.
        tabStrip.setAllCaps(upperCase.get() == 1);

        // Set the details pager
        pagerAdapter = createPagerAdapter();
        pager.setAdapter(pagerAdapter);

        // Set the tab strip's details container
        if (pagerAdapter.getCount() < 2) {
            // With fewer than two pages the strip is hidden and gets no listener. Page changes
            // then never collapse or expand the header, and getHeaderOffset stops counting the tab
            // height.
            tabStrip.setVisibility(View.GONE);
        } else {
            TabUtils.applyStyle(tabStrip, "details_");

            tabStrip.setViewPager(pager);

            // Listen to scroll events for the tab strip
            tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset,
                        int positionOffsetPixels) {
                }

                // Receives the newly selected position. Pages past the first collapse the header,
                // page 0 may expand it (see expandHeader), and sectionsAdapter is told the current
                // page in both cases.
                @Override
                public void onPageSelected(int position) {
                    // Collapse the header contents on all except for the first page
                    if (position > 0) {
                        collapseHeader();
                    } else {
                        expandHeader();
                    }

                    // Notify the adapter to toggle the menu visibility
                    sectionsAdapter.setCurrentPage(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        }

        // We always force the tabs to split equally the width of the screen
        tabStrip.setShouldExpand(true);

        // Start the viewpager on a specific section, if one is defined
        int sectionID = 0;

        // Check if there is a predefined section id.
        Attendee navigator = getNavigator();
        if (navigator != null) {
            String sectionName = navigator.getSectionId();
            if (!TextUtils.isEmpty(sectionName)) {
                if (TextUtils.isDigitsOnly(sectionName)) {
                    // Only names made of digits are looked up. Any other name, and any index of 0
                    // or less, leaves the pager on the first page.
                    sectionID = sectionsAdapter.indexOf(sectionName);
                }
            }
        }

        // Set the current page
        if (sectionID > 0) {
            // Staying on page 0 causes no page change, so sectionsAdapter is told about it
            // directly.
            pager.setCurrentItem(sectionID);
        } else {
            // Notify the sections adapter of the current item on creation
            sectionsAdapter.setCurrentPage(0);
        }
    }

    @Override
    public ScreenType getScreenType() {
        return ScreenType.SLAVE;
    }

    @Override
    public void onDestroy() {
        // The pre-draw listener is also removed here, in case the header was never drawn and
        // onPreDraw never removed it.
        if (headerView != null && headerView.getViewTreeObserver() != null) {
            headerView.getViewTreeObserver()
                    .removeOnPreDrawListener(preDrawListener);
        }

        if (detailsPresenter != null) {
            detailsPresenter.release();
        }

        if (sectionsAdapter != null) {
            sectionsAdapter.release();
        }

        // applyBitmap and onCreateOptionsMenu test these fields for null once they are cleared.
        detailsPresenter = null;
        sectionsAdapter = null;

        optionsMenu = null;
        pagerAdapter = null;
        scrollListener = null;

        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Remove the refresh subscribers.
        EventBus.unregister(this);

        super.onPause();

        if (scrollListener != null) {
            scrollListener.stop();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Add the refresh subscribers.
        EventBus.register(this);

        // refreshPending is static, so every instance shares it and the first one to resume
        // consumes it.
        if (refreshPending) {
            reloadSections();

            refreshPending = false;
        }

        View root = getView();
        if (root != null) {
            // A new ScrollTracker is built on each call, and onPause stops it again.
            attachScrollListener(root);
        }

        // Called on every resume, so a screen view is tracked each time.
        trackScreenView();
    }

    /**
     * Get the bottom bar.
     */
    @Override
    public BottomBarView getBottomBar() {
        return ViewFinder.findBottomBar(getView(),
                R.id.bbv_bottom_bar);
    }

    @Override
    public void onStart() {
        super.onStart();

        if (isDualPane()) {
            // Explicitly tell the main activity to hide the contextual view
            getMainActivity().hideContextualView();
        }

        optionsMenu.attach(getActivity());
    }

    @Override
    public void onStop() {
        optionsMenu.detach();

        super.onStop();
    }

    @Override
    public IBinder getWindowToken() {
        View v = getView();
        if (v == null) {
            return null;
        }

        return v.getWindowToken();
    }

    @Override
    public CharSequence getTitle() {
        CharSequence title = super.getTitle();

        Attendee navigator = getNavigator();
        // The title from super takes precedence; the profile name is only a fallback.
        if (title == null && navigator != null) {
            Profile profile = navigator.getProfile();
            if (profile != null) {
                title = profile.name();
            }
        }

        return title;
    }

    /**
     * Refresh the sections when the shown attendee is the current user
     * and their profile changes.
     */
    @Subscribe
    public void onAttendeeProfileUpdate(AccountService.ProfileUpdated event) {
        Attendee attendee = getNavigator();
        // Only updates for the current attendee's own profile trigger a reload.
        if (attendee != null && attendee.getId() == AccountService.getInstance().getCurrentAttendeeId()) {
            reloadSections();
        }
    }

    /**
     * Refresh the tab titles.
     */
    @Subscribe
    public void onRefreshPagerTitles(TitlesRefreshed event) {
        if (tabStrip != null && pager != null && pager.getAdapter() != null) {
            tabStrip.notifyDataSetChanged();
        }
    }

    /**
     * Track changes in scrolling position and adjust the position and opacity of
     * the header based on the absolute amount scrolled.
     */
    @Subscribe
    public void onScrollChanged(ScrollEvent event) {
        // We adjust the alpha only when the pager is on first page
        if (pager.getCurrentItem() == 0 && !scrolling) {
            // Move the header by exactly the scroll offset, within its range.
            int offset = getHeaderOffset();
            // The header follows the scroll one to one, held between the collapse offset and 0.
            // Events are ignored off the first page and while the tracker reports scrolling. With
            // an offset of -456, scrollY 228 gives -228 and scrollY 900 gives -456.
            int y = MathUtils.clamp(
                    -event.getScrollY(),
                    offset,
                    0
            );

            // Translate the header by the given offset value
            headerView.setTranslationY(y);

            // Animate the alpha from 100% to 0%
            float collapse = headerView.getTranslationY() / offset;
            // Share of the collapse that is done, from 0 when expanded to 1 when collapsed. At
            // -228 of -456 it is 0.5, so the header content is at half alpha.
            final float clampedCollapse =
                    MathUtils.clamp(collapse, 0f, 1f);
            headerContent.setAlpha(1 - clampedCollapse);
            // The title fades in only over the last fifth of the collapse: 0.8 gives 0, 0.9 gives
            // 0.5 and 1 gives 1.
            setTitleAlpha(MathUtils.clamp((clampedCollapse * 5) - 4, 0f, 1f));
        }
    }

    /**
     * Tracks the screen view of the current item.
     */
    protected void trackScreenView() {
        if (getNavigator() != null && getContext() != null) {
            // Track our current screen type
            Analytics.track(
                    new ScreenViewEvent(getNavigator(),
                            new WeakReference<>(getActivity()))
            );
        }
    }

    /**
     * Refresh the sections when the request comes in to do so.
     */
    @Subscribe
    public void refreshSections(RefreshSectionsEvent event) {
        reloadSections();
    }

    /**
     * Tracks scrolling over the given view.
     * <p/>
     * The {@link #scrolling} flag is used in {@link #onScrollChanged}
     * to ignore events while scrolling.
     */
    private void attachScrollListener(View view) {

        // Keeps scrolling in step with the tracker, so onScrollChanged drops events while it is
        // true. The title is forced fully visible only on the change from idle to scrolling.
        ScrollTracker.Listener listener = isScrolling -> {
            // Show the title fully once scrolling starts.
            if (isScrolling && !scrolling) {
                setTitleAlpha(1.f);
            }

            // Save if we're scrolling or not
            scrolling = isScrolling;
        };

        // Add the root view listener
        if (view.getViewTreeObserver() != null) {
            // Create the screen scroll tracker
            scrollListener = new ScrollTracker(view, requireContext(), listener);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            // The key must match the one onSaveInstanceState writes. A path whose file no longer exists is
            // dropped.
            String imagePath = savedInstanceState.getString("state_temp_image_path");
            if (Utils.isNotEmpty(imagePath)) {
                tempImageFile = new File(imagePath);
                if (!tempImageFile.exists()) {
                    tempImageFile = null;
                }
            }
        }
    }

    @Override
    public WeakReference<Fragment> getFragmentRef() {
        // A new weak reference is created on every call.
        return new WeakReference<>(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saved only while a camera temp file exists.
        if (tempImageFile != null) {
            outState.putString("state_temp_image_path", tempImageFile.getPath());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_details, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Inject the details service.
        detailsService = ServiceLocator
                .getInstance()
                .get(DetailsService.class);

        // Assign the root view
        rootView = view.findViewById(R.id.rl_details_view);

        headerView = view.findViewById(R.id.detail_header);
        headerContent =
                view
                        .findViewById(R.id.detail_header_content);
        headerBackground =
                headerView.findViewById(R.id.detail_header_background);
        tabsMarginView =
                view.findViewById(R.id.detail_tabs_margin_view);
        actionBarPaddingView =
                view.findViewById(R.id.detail_header_action_bar_padding);
        tabStrip = view.findViewById(R.id.detail_tabs);
        pager = view.findViewById(R.id.detail_pager_sections);

        // Attach the sections presenter
        detailsPresenter = detailsService.createProvider(this);
        sectionsAdapter = new DefaultViewPagerHelper();

        // Set up the tabs once the header has been measured.
        preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Runs on the first draw after setupHeader registers it, so the header has been
                // measured by then. The height is stored first because getHeaderOffset and the
                // page offsets in instantiateItem read it.
                headerHeight = headerView.getHeight();

                setupTabs();
                // Must come after setupTabs, which may already have moved the pager to a later
                // section. The header then starts collapsed, with no animation.
                restoreHeaderPosition();

                // Don't keep running this listener
                headerView
                        .getViewTreeObserver().removeOnPreDrawListener(this);

                // Returning true lets the current draw go ahead.
                return true;
            }
        };

        TaskRunner.getBackgroundExecutor().execute(() -> {
            // The worker does nothing once getActivity() returns null or there is no AppSession. In that
            // case setupHeader and the pre-draw setup never run.
            if (getActivity() == null || AppSession.getCurrent() == null) {
                return;
            }

            // sync runs on the worker thread. The sections are set on sectionsAdapter before
            // posting, so setupHeader, and setupTabs after it, see them.
            if (detailsPresenter != null) {
                // Sync the sections on the worker thread.
                detailsPresenter.sync();

                // Populate the view sections
                sectionsAdapter.setSectionTypes(detailsPresenter.getSectionTypes());

                // Update the view sections
                sectionsAdapter.setSections(detailsPresenter.getSections());

                // Finish the setup on the main thread
                mainHandler.post(() -> {
                    // Checked again on the main thread, since the worker may finish after the
                    // fragment is gone.
                    if (getActivity() == null) {
                        return;
                    }

                    setupHeader();

                    // loaded becomes true only after setupHeader has run.
                    loaded.set(true);

                    applyDetailsBackground();

                    getActivity()
                            .invalidateOptionsMenu();
                });
            }
        });

        // Set the menu helpers.
        initMenuHelper();

        // Set the page loader.
        initPageLoader();

        // Hide the action bar title at initialization
        setTitleAlpha(0.0f);
    }

    @Override
    public void setVisible(boolean isVisible) {
        // Show the bottom bar.
        getBottomBar().setVisibility(View.VISIBLE);
    }

    private void applyBitmap(Bitmap bitmap) {
        Runnable sender = () -> {
            // Without a presenter, ask for the sections to be refreshed.
            if (detailsPresenter == null) {
                // With no presenter, as after onDestroy, the image cannot be placed, so a
                // RefreshSectionsEvent is posted instead.
                EventBus.post(new RefreshSectionsEvent());
                return;
            }

            Section section = detailsPresenter.getHeaderSection();
            if (section != null) {
                // Set the new image in the section.
                section.setImage(bitmap);
            }
        };

        // Run on the main thread, posting to it when called from another thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // Section updates always run on the main thread: directly when already there, posted
            // from any other thread.
            mainHandler.post(sender);
        } else {
            sender.run();
        }
    }

    /**
     * Loads the profile picture and uses a blurred copy as the header background.
     */
    private void blurHeaderFromPage(CursorSection section) {
        // Nothing is blurred without a header section.
        if (!Features.isBlurEnabled() || section == null) {
            return;
        }

        // The big picture is used only when blur_picture_big is exactly "1". A missing key falls
        // back to "0", which selects the normal picture.
        final String pictureUrl = getPictureUrl(
                section.getData().optString("blur_picture_big", "0").equals("1"));

        if (Utils.isNotEmpty(pictureUrl)) {
            // A weak reference, so a pending image request does not keep the header view alive.
            // The callback drops the result when the view is gone or getActivity() returns null.
            final WeakReference<View> headerRef = new WeakReference<>(headerView);
            ImageLoader.ImageRequest request =
                    ImageLoader.ImageRequest.create(pictureUrl,
                            (requestedUrl, imageBitmap, isBitmapCached) -> {
                                View header = headerRef.get();
                                if (imageBitmap == null || header == null) {
                                    return;
                                }

                                // Check if the fragment is still there.
                                if (getActivity() == null) {
                                    return;
                                }

                                Runnable task = createBlurTask(pictureUrl, imageBitmap,
                                        Controller.getAppContext());
                                // A cached bitmap is blurred on the callback's own thread; a newly
                                // loaded one goes to the image executor.
                                if (isBitmapCached) {
                                    task.run();
                                } else {
                                    TaskRunner.getImageExecutor().execute(task);
                                }
                            });
            request.resize(headerView.getMeasuredWidth(),
                    headerView.getMeasuredHeight());
            request.load();
        }
    }

    /**
     * Applies a blur effect to the header background.
     */
    private void blurHeaderBackground(final String path, final Bitmap bitmap) {
        // Nothing is blurred without a bitmap or a header section, nor once onDestroy cleared the
        // presenter (the decode and upload tasks may finish after that).
        final SectionsProvider presenter = detailsPresenter;
        final Section detailsSection = presenter != null ? presenter.getHeaderSection() : null;
        if (bitmap == null || detailsSection == null) {
            return;
        }

        if (Features.isBlurEnabled()) {
            // Run the task.
            TaskRunner.getImageExecutor().execute(
                    createBlurTask(path, bitmap, Controller.getAppContext()));
        }
    }

    /**
     * Creates a task that passes the {@code bitmap} parameter through
     * a blur effect and then updates the header background.
     */
    private Runnable createBlurTask(final String path, final Bitmap bitmap,
            final Context context) {
        final WeakReference<View> headerRef = new WeakReference<>(headerView);
        final WeakReference<ImageView> bgRef =
                new WeakReference<>(headerBackground);

        // The attributes are read inside the task, on whichever thread runs it. Only view changes
        // are posted to the UI thread, through weak references that skip the update once the views
        // are gone.
        return () -> {
            // Get the radius value
            AdImageLoader.IntegerAttribute radiusAttribute =
                    AdImageLoader.IntegerAttribute.with(context);
            radiusAttribute.setAttribute(R.integer.details_blurred_bg_blur_radius);
            Integer radius = radiusAttribute.get();

            // Get the alpha value
            AdImageLoader.IntegerAttribute alphaAttribute =
                    AdImageLoader.IntegerAttribute.with(context);
            alphaAttribute.setAttribute(R.integer.details_blurred_bg_alpha);
            Integer alpha = alphaAttribute.get();

            // Blur the image
            Bitmap blurredBg =
                    ImageLoader
                            .blur(context, bitmap, path, radius);

            // Fallback background color.
            AdImageLoader.ColorAttribute colorAttribute =
                    AdImageLoader.ColorAttribute.with(context);
            colorAttribute.setAttribute(R.color.details_blurred_bg);
            Integer baseBgColor = colorAttribute.get();

            // Check if we have an image
            if (blurredBg != null && !blurredBg.isRecycled()) {
                Utils.runOnUiThread(() -> {
                    View headerView = headerRef.get();
                    ImageView headerBackground = bgRef.get();
                    if (headerView == null || headerBackground == null) {
                        return;
                    }

                    // The fallback color is set in both branches; here it sits behind the blurred
                    // image.
                    if (baseBgColor != null) {
                        headerView.setBackgroundColor(baseBgColor);
                    }

                    BitmapDrawable drawable = new BitmapDrawable(context.getResources(),
                            blurredBg);
                    // Drawable alpha takes values from 0 to 255, so the attribute must lie in that
                    // range.
                    drawable.setAlpha(alpha);

                    // FrameLayout params require the background's parent to be a FrameLayout. The
                    // height is pinned to its current value so the new drawable cannot resize the
                    // view.
                    headerBackground.setLayoutParams(new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, headerBackground.getHeight()));
                    headerBackground.setImageDrawable(drawable);
                });
            } else {
                // On the main thread.
                Utils.runOnUiThread(() -> {
                    View headerView = headerRef.get();
                    if (headerView != null && baseBgColor != null) {
                        headerView.setBackgroundColor(baseBgColor);
                    }
                });
            }
        };
    }

    /**
     * Set the blend of the action bar title.
     *
     * @param alpha The new alpha value.
     */
    private void setTitleAlpha(float alpha) {
        // Only in dual pane mode
        if (isDualPane()) {
            // Takes effect only in dual pane. The styled title is rebuilt on every call and its
            // color span carries the alpha, so 0 hides the title text and 1 shows it fully.
            CharSequence title = getTitle();
            if (title == null) {
                return;
            }

            int textStyle = getResources().getInteger(R.integer.actionbar_textStyle);
            SpannableStringBuilder styledTitle =
                    TextStyler.with(getContext())
                            .apply(title, textStyle);

            int defaultTextColor = AdImageLoader
                    .getColor(getContext(), R.color.actionbar_textColor);
            TextColorSpan colorSpan = new TextColorSpan(defaultTextColor);
            colorSpan.setAlpha(alpha);
            styledTitle.setSpan(colorSpan, 0, styledTitle.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            ActionBar bar = getSupportActionBar();
            if (bar != null) {
                bar.setTitle(styledTitle);
            }
        }
    }

    /**
     * Pass along the {@link MenuHelper} options menu to the system.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        if (optionsMenu != null) {
            optionsMenu.createMenu(menu, inflater);
        }

        // Get the section provider's menu items.
        if (detailsPresenter != null) {
            detailsPresenter.addMenuItems(menu);
        }

        // The signed-in attendee's own page opens the image source picker (request 63).
        Attendee attendee = getNavigator();
        if (attendee != null && "attendees".equals(attendee.getType())
                && attendee.getId() == AccountService.getInstance().getCurrentAttendeeId()) {
            menu.add(R.string.change_photo).setOnMenuItemClickListener(item -> {
                ImageSourcePicker.show(this, 63);
                return true;
            });
        }
    }

    /**
     * Handle permission requests.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
            String[] permissions,
            int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // 8: camera, 7: storage for the gallery, 6: storage for the camera.
        if (requestCode == 8) {
            if (cameraPermission.isGranted(grantResults)) {
                launchCamera();
            } else {
                cameraPermission.showDenied(grantResults, getActivity());
            }
        } else if (requestCode == 7) {
            if (storagePermission.isGranted(grantResults)) {
                ImageLoader.openGallery(this, 1223);
            } else {
                storagePermission.showDenied(grantResults, getActivity());
            }
        } else if (requestCode == 6) {
            // A storage grant under code 6 starts nothing. The camera starts only from the result
            // for code 8.
            if (!storagePermission.isGranted(grantResults)) {
                storagePermission.showDenied(grantResults, getActivity());
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Choice made in the image source picker.
        if (requestCode == 63) {
            if (resultCode == 24525) {
                // Pick from the gallery.
                if (storagePermission.hasPermission()) {
                    ImageLoader.openGallery(this, 1223);
                } else {
                    storagePermission.request(R.string.error_message_gallery_storage,
                            this, 7);
                }
            } else if (resultCode == 644) {
                // Take a photo.
                if (cameraPermission.hasPermission()) {
                    launchCamera();
                } else {
                    cameraPermission.request(R.string.error_message_camera_take_photo,
                            this, 8);
                    // Both permissions are requested together when the camera permission is
                    // missing.
                    storagePermission.request(R.string.error_message_camera_storage,
                            this, 6);
                }
            } else if (resultCode == 9453 && data != null) {
                // Import from a social platform.
                String platform = data.getType();

                if (platform != null) {
                    try {
                        // Locale.US keeps the upper-casing independent of the device locale, so
                        // the name can match a MediaType constant. An unknown name throws
                        // IllegalArgumentException before the loading dialog is shown, and is only
                        // logged.
                        MediaType social = MediaType
                                .valueOf(platform.toUpperCase(Locale.US));

                        androidx.fragment.app.DialogFragment dialogFragment =
                                DialogHelper.showLoading();

                        AccountService
                                .getInstance()
                                .importPicture(getActivity(), social, success -> {

                                    if (success != null && success) {
                                        Notifier
                                                .make()
                                                .setMessage(R.string.change_photo_import_success)
                                                .show();
                                    }

                                    // The loading dialog is dismissed whatever the outcome; only a
                                    // success shows a message.
                                    if (dialogFragment != null) {
                                        // Dismiss the loading fragment.
                                        dialogFragment.dismiss();
                                    }
                                });
                    } catch (IllegalArgumentException exc) {
                        Logger.log("DetailsView_Fragment",
                                "onActivityResult: " + exc.getMessage());
                    }
                }
            } else if (resultCode == 734) {
                // Remove the photo.
                if (Network.isConnected()) {
                    // Remove the picture from the section
                    Section section = detailsPresenter.getHeaderSection();
                    // The image is removed from the section before the server answers and stays
                    // removed even if the server call fails.
                    if (section != null) {
                        section.removeImage();
                    }

                    // Remove the picture from the server
                    AccountService
                            .getInstance()
                            .removePicture(success -> {
                                boolean removed =
                                        success != null && success;
                                if (removed) {
                                    // Remove the picture from the profile
                                    final Preferences preferences = Settings.getPreferences();
                                    // The stored picture URLs are blanked only after a confirmed
                                    // removal.
                                    preferences.putString("external_user_picture_url", "");
                                    preferences.putString("external_user_picture_big_url", "");
                                }

                                // The success message is shown on the UI thread.
                                Utils.runOnUiThread(() -> {
                                    if (removed) {
                                        Notifier
                                                .make()
                                                .setMessage(R.string.change_photo_remove_success)
                                                .show();
                                    }
                                });
                            });
                } else {
                    // Without a connection nothing is removed, locally or on the server.
                    Notifier
                            .make()
                            .setMessage(R.string.error_no_internet)
                            .show();
                }
            }
        }

        // Every result passes through the background executor, but only the gallery code 1223 and
        // the camera code 13242 do any work there. Decoding therefore never runs on the main
        // thread.
        TaskRunner.getBackgroundExecutor().execute(() -> {
            // The gallery result needs data but does not check resultCode.
            if (requestCode == 1223 && data != null) {
                Uri uri = data.getData();

                // Get the path to the file from the data parameters
                tempImagePath = ImageLoader.getPath(uri);

                // A resolved file path is decoded directly. Otherwise the bitmap comes from the
                // Uri, and a temp copy, which gives the upload a path, is written only with write
                // permission.
                if (tempImagePath != null) {
                    // Get the bitmap from the path
                    pickedBitmap = ImageLoader.decodeFile(new File(tempImagePath));
                } else {
                    // Get the bitmap from the Uri
                    pickedBitmap = ImageLoader.decodeUri(uri);

                    // Check for the permission we need to write the image.
                    if (androidx.core.content.ContextCompat.checkSelfPermission(requireContext(),
                            Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                            PackageManager.PERMISSION_GRANTED) {
                        // showDenied receives a single DENIED result to report the missing
                        // permission.
                        storagePermission.showDenied(new int[]{
                                PackageManager.PERMISSION_DENIED
                        }, getActivity()
                        );
                    } else {
                        // Save the temp image
                        tempImagePath = ImageLoader.saveTempImage(pickedBitmap);
                    }
                }

                // Send analytics event
                if (pickedBitmap != null) {
                    // Tracked only when a bitmap was decoded.
                    trackEvent(new ScreenEvent(getNavigator(), "Picked PSN Post Image",
                            "from library"));
                }

                // Save the image
                saveProfilePhoto();
            } else if (requestCode == 13242 && resultCode == Activity.RESULT_OK) {
                if (tempImageFile != null) {
                    try {
                        // Get the file
                        pickedBitmap = ImageLoader.decodeFile(tempImageFile);
                        // Rotate the photo
                        if (pickedBitmap != null && pickedBitmap.getHeight() > pickedBitmap.getWidth()) {
                            // Portrait bitmaps, taller than wide, are rotated before the upload.
                            pickedBitmap = ImageLoader.rotate(pickedBitmap);
                        }

                        // The camera file's path becomes both the upload path and the path passed
                        // to the blur.
                        tempImagePath = tempImageFile.getPath();

                        // Save the profile photo
                        saveProfilePhoto();
                    } catch (IllegalArgumentException exception) {
                        Logger
                                .log("DetailsView_Fragment",
                                        exception.getMessage());
                    }
                }
            }
        });
    }

    @Override
    protected boolean isToolbarVisible() {
        // Always hide the toolbar
        return false;
    }

    /**
     * An adapter which delegates the view actions to the {@link #fragment}
     */
    private static class DetailsPagerAdapter extends PagerAdapter {
        int count = 0;
        /**
         * A reference to the host fragment.
         */
        private WeakReference<DetailsViewFragment> fragment;


        private DetailsPagerAdapter(DetailsViewFragment fragment) {
            // The page count is captured once, here. Later changes to the sections do not change
            // getCount; only a new adapter from setupTabs does. The sections must therefore be set
            // before setupTabs runs, which the worker in onViewCreated does before posting
            // setupHeader.
            if (fragment.sectionsAdapter != null) {
                this.count = fragment.sectionsAdapter.getCount();
            }

            this.fragment = new WeakReference<>(fragment);
        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            // Pages are their own keys, since instantiateItem returns the page view itself.
            return view == obj;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view that instantiateItem added.
            container.removeView((View) object);
        }

        @Override
        public void startUpdate(ViewGroup viewGroup) {
            super.startUpdate(viewGroup);
        }

        @Override
        public void finishUpdate(ViewGroup viewGroup) {
            super.finishUpdate(viewGroup);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object page = null;
            // A weak reference, so the adapter held by the pager does not keep the fragment alive.
            // Once the fragment is gone, titles are empty.
            DetailsViewFragment fg = fragment.get();
            if (fg != null) {
                // Pages after the first start below the collapsed header.
                int offset = 0;
                int sectionOffset = 0;

                offset += fg.headerHeight;
                if (position > 0) {
                    sectionOffset = fg.getHeaderOffset();
                }
                // Page 0 starts below the full header and every later page below the collapsed
                // header. With headerHeight 600 and an offset of -456, the first page gets 600 and
                // the others get 144.
                offset += sectionOffset;

                page = fg.sectionsAdapter.createPage(fg.requireActivity(),
                        position, offset);

                // If this is the first item, update the header scroll position immediately
                if (position == 0) {
                    // Brings the header in line with the new first page at once, instead of
                    // waiting for its next scroll event.
                    fg.onScrollChanged(new ScrollEvent(((View) page).getScrollY()));
                }

                container.addView((View) page);
            } else {
                // With the fragment gone, a plain placeholder is returned and nothing is added to
                // the container. isViewFromObject never matches it to a view.
                page = new Object();
            }

            return page;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            DetailsViewFragment fg = fragment.get();
            if (fg != null) {
                return fg.sectionsAdapter.getTitle(position);
            } else {
                return "";
            }
        }
    }
}
