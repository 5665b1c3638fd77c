/*
 * A list fragment base that puts a rotating ad banner over a list built from one MergeAdapter and
 * switches between that list and an empty-state view. onViewCreated finds the banner container,
 * the empty view and the list, and builds the empty view from overridable title, subtitle, icon
 * and login-button hooks. setupListAdapter creates the adapter, lets setupAdBanner add a header
 * spacer and the banner, and only then sets the adapter on the list. setupAdBanner writes into
 * bannerContainer, so it depends on onViewCreated having run. Scrolling down slides the banner out
 * and stops its rotation, scrolling up brings it back, and onPause and onResume stop and restart
 * the rotation.
 */
package com.selbero.azimov.details;

import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.FrameLayout;

import com.selbero.azimov.R;
import com.selbero.azimov.data.AdItem;
import com.selbero.azimov.data.AdLoader;
import com.selbero.azimov.data.DrawableUtils;
import com.selbero.azimov.services.AccountService;
import com.selbero.azimov.view.AdBannerView;
import com.selbero.azimov.view.emptyview.EmptyView;

import config.app.values.AppSettings;

import merge.MergeAdapter;

import java.util.ArrayList;

public abstract class AdListFragment extends BaseListFragment {
    /**
     * Replaced by a new MergeAdapter on each setupListAdapter call; setAdapter then attaches that
     * instance to the list.
     */
    protected MergeAdapter adapter;
    private AdBannerView adBanner;
    private FrameLayout bannerContainer;
    private EmptyView emptyView;
    private View headerSpacer;
    /**
     * Kept as a plain View because only its visibility is switched, in showContentState.
     */
    private View listView;
    /**
     * First visible item index seen by the previous onScroll call. Only onScroll writes it, so it
     * keeps its value across view recreation.
     */
    private double lastScrollPosition;

    /**
     * When AdLoader returns no ads nothing is set up and adBanner stays null, which the checks in
     * onPause, onResume and updateBannerHeight rely on. Rotation is in milliseconds: 7.5 seconds becomes
     * 7500, and the int cast drops any fraction.
     */
    private void setupAdBanner() {
        ArrayList<AdItem> ads = AdLoader.load(getContext(), this);
        if (ads.size() > 0) {
            // The close listener only recomputes the spacer; updateBannerHeight changes the spacer
            // only when the banner's new height is above 0.
            this.adBanner = new AdBannerView(this, ads, (int) (AppSettings.adRotationSeconds() * 1000.0d), new AdBannerView.OnBannerCloseListener() {
                @Override
                public void onBannerClose(View callingView) {
                    AdListFragment.this.updateBannerHeight();
                }
            });
            // Added once per view. onDestroyView clears the reference so the next view gets a new header.
            if (this.headerSpacer == null) {
                this.headerSpacer = new View(getActivity());
                getListView().addHeaderView(this.headerSpacer);
            }
            // Layout change callbacks also fire when nothing was resized. The size comparison
            // limits spacer updates to real width or height changes, e.g. a banner going from
            // 320x50 to 320x90.
            this.adBanner.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
                        AdListFragment.this.updateBannerHeight();
                    }
                }
            });
            this.adBanner.setVisibility(View.VISIBLE);
            this.bannerContainer.addView(this.adBanner);
            this.bannerContainer.setVisibility(View.VISIBLE);
            // Loaded once and reused on every hide. Its end listener makes the container
            // INVISIBLE, which keeps it hidden after the animation ends while it still takes up
            // layout space.
            final Animation slideOut = AnimationUtils.loadAnimation(getContext(), R.anim.ad_slide_out_top);
            slideOut.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    AdListFragment.this.bannerContainer.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            getListView().setOnScrollListener(new AbsListView.OnScrollListener() {
                // Starts true to match the container that was just made VISIBLE. It stops the
                // slide animations from restarting on every scroll event while the user keeps
                // scrolling in one direction.
                boolean bannerVisible = true;

                @Override
                public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                }

                @Override
                public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // Scrolling up brings the banner back, scrolling down slides it out
                    if (firstVisibleItem - AdListFragment.this.lastScrollPosition < 0.0d) {
                        if (!this.bannerVisible) {
                            AdListFragment.this.bannerContainer.startAnimation(AnimationUtils.loadAnimation(AdListFragment.this.getContext(), R.anim.ad_slide_in_top));
                            AdListFragment.this.bannerContainer.setVisibility(View.VISIBLE);
                            AdListFragment.this.adBanner.start();
                            this.bannerVisible = true;
                        }
                    } else if (firstVisibleItem - AdListFragment.this.lastScrollPosition > 0.0d && this.bannerVisible) {
                        this.bannerVisible = false;
                        AdListFragment.this.bannerContainer.startAnimation(slideOut);
                        AdListFragment.this.adBanner.stop();
                    }
                    // Stored after the comparison so the next call measures direction against this
                    // one.
                    AdListFragment.this.lastScrollPosition = firstVisibleItem;
                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        // The adapter is detached before super.onDestroyView(). Clearing headerSpacer also makes a pending
        // updateBannerHeight runnable return without touching the old view.
        getListView().setAdapter(null);
        super.onDestroyView();
        this.headerSpacer = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (this.adBanner != null) {
            this.adBanner.stop();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.adBanner != null) {
            this.adBanner.start();
        }
    }

    @Override
    protected void setupListAdapter() {
        // setupAdBanner adds the spacer header before setAdapter is called; older ListView
        // versions reject headers that are added after the adapter is set.
        this.adapter = new MergeAdapter();
        setupAdBanner();
        getListView().setAdapter(this.adapter);
    }

    /**
     * Public entry point that just delegates to showContentState.
     */
    public void setContentVisible(boolean visible) {
        showContentState(visible);
    }

    @Override
    public void showContentState(boolean isContentVisible) {
        // Both views come from onViewCreated; calls before that do nothing.
        if (this.emptyView == null || this.listView == null) {
            return;
        }
        if (!isContentVisible) {
            this.listView.setVisibility(View.GONE);
            // The no-content case uses state 1, while setEmptyHidden uses state 0 when it shows
            // the same view.
            this.emptyView.setState(1);
            this.emptyView.setVisibility(View.VISIBLE);
            return;
        }
        this.emptyView.setVisibility(View.GONE);
        this.listView.setVisibility(View.VISIBLE);
    }

    /**
     * Read only in setupEmptyView; a subclass returns true to get a button wired to
     * createLoginClickListener and getLoginButtonText.
     */
    protected boolean shouldShowLoginButton() {
        return false;
    }

    protected View.OnClickListener createLoginClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AccountService.getInstance().login(AdListFragment.this.getActivity(), null);
            }
        };
    }

    protected String getLoginButtonText() {
        return getString(R.string.login);
    }

    /**
     * Passing true hides the empty view, and false shows it in state 0. It does nothing before
     * onViewCreated has assigned emptyView.
     */
    protected void setEmptyHidden(boolean hidden) {
        if (this.emptyView == null) {
            return;
        }
        if (!hidden) {
            this.emptyView.setState(0);
            this.emptyView.setVisibility(View.VISIBLE);
        } else {
            this.emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Not final, so subclasses can replace the icon, title and subtitle that setupEmptyView reads
     * once when the view is created.
     */
    public Drawable getEmptyIcon() {
        DrawableUtils.AdImageBuilder builder = DrawableUtils.AdImageBuilder.create(getContext());
        builder.setImage(R.drawable.megaphone);
        return builder.build();
    }

    public String getEmptySubtitle() {
        return getString(R.string.tba_subtitle);
    }

    public String getEmptyTitle() {
        return getString(R.string.tba_title);
    }

    public EmptyView getEmptyView() {
        return this.emptyView;
    }

    protected void hideEmptyView() {
        setEmptyHidden(true);
    }

    /**
     * Posted so the height is read after the banner is laid out. A height of 0 leaves the spacer
     * unchanged.
     */
    protected void updateBannerHeight() {
        if (this.adBanner != null) {
            this.adBanner.post(new Runnable() {
                @Override
                public void run() {
                    if (AdListFragment.this.headerSpacer == null) {
                        return;
                    }
                    int height = AdListFragment.this.adBanner.getHeight();
                    if (height > 0) {
                        AdListFragment.this.headerSpacer.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
                    }
                }
            });
        }
    }

    protected void setupEmptyView(View rootView) {
        // emptyView is null here if the layout has no empty_view id; then nothing is built and
        // later visibility calls return early.
        if (this.emptyView == null) {
            return;
        }
        // Starts hidden; setEmptyHidden or showContentState makes it visible later.
        this.emptyView.setVisibility(View.GONE);
        EmptyView.Builder builder = EmptyView.Builder.create(this.emptyView);
        builder.setTitle(getEmptyTitle());
        builder.setSubtitle(getEmptySubtitle());
        builder.setIcon(getEmptyIcon());
        if (shouldShowLoginButton()) {
            builder.setButton(createLoginClickListener(), getLoginButtonText());
        }
        builder.build();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This layout must contain the banner_ad, empty_view and list ids that onViewCreated looks
        // up.
        return inflater.inflate(R.layout.fragment_list_with_ad_banners, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.bannerContainer = view.findViewById(R.id.banner_ad);
        this.emptyView = view.findViewById(R.id.empty_view);
        this.listView = view.findViewById(android.R.id.list);
        setupEmptyView(view);
    }

    /**
     * Example: a cursor with 3 rows hides the empty view. A null cursor or one with 0 rows shows
     * it in state 0.
     */
    public void onLoadFinished(androidx.loader.content.Loader<Cursor> loader, Cursor data) {
        setEmptyHidden(data != null && data.getCount() > 0);
    }
}
