package com.valroro.presentation;

import android.app.ActionBar;
import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.valroro.iphone.FullScrollView;
import com.valroro.iphone.PIXEL_RECT;
import com.valroro.notes.BaseOfficeDocumentFrameView;
import com.valroro.notes.ImageFrameView;
import com.valroro.notes.LineFrameView;
import com.valroro.notes.RectangleFrameView;
import com.valroro.notes.ShapeFrameView;
import com.valroro.notes.ShapeTextView;
import com.valroro.o2.api.IDataFragment;
import com.valroro.o2.api.O2Log;
import com.valroro.o2.api.R;
import com.valroro.o2.document.Office2DocumentView;
import com.valroro.wordprocessor.CoreTextScrollView;
import com.valroro.wordprocessor.DocumentRuler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import app.sheet.ArrowType;
import app.sheet.AutoAdvanceTimer;
import app.sheet.PresentationSlideListener;
import app.sheet.BitmapCache;
import app.sheet.Callback;
import app.sheet.CharacterStyle;
import app.sheet.ColourChangeEvent;
import app.sheet.ColourTarget;
import app.sheet.ConnectorShape;
import app.sheet.ContentKind;
import app.sheet.CurrencySymbols;
import app.sheet.GroupShape3;
import app.sheet.SettingsRecord;
import app.sheet.ActionBarShowListener;
import app.sheet.EffectFactory;
import app.sheet.EffectSequence;
import app.sheet.EventBus;
import app.sheet.OfficeFrameListener;
import app.sheet.EventType;
import app.sheet.FadeOutAnimationListener;
import app.sheet.Fill;
import app.sheet.FillFormat;
import app.sheet.FixedRateTimer;
import app.sheet.FontEvent;
import app.sheet.FontManager;
import app.sheet.GraphicsUtils;
import app.sheet.Hyperlink2;
import app.sheet.ImageAction;
import app.sheet.ImageEvent;
import app.sheet.InfoTabs;
import app.sheet.InsertSlideDialog;
import app.sheet.ItemList4;
import app.sheet.LayoutReadyListener;
import app.sheet.LineSpacingKind;
import app.sheet.LineSpacingProperty;
import app.sheet.LineStyle3;
import app.sheet.ListStyle;
import app.sheet.NodeArray;
import app.sheet.ParagraphFormatEvent;
import app.sheet.ParagraphProperties4;
import app.sheet.PlaybackAction;
import app.sheet.PlaybackClickListener;
import app.sheet.PlaybackEvent;
import app.sheet.PopupEvent;
import app.sheet.PresentationEffect;
import app.sheet.PresentationLayoutChangeListener;
import app.sheet.PresentationScrollRunnable;
import app.sheet.PresentationTransitionTask;
import app.sheet.PresetFlags;
import app.sheet.RefCountedObject;
import app.sheet.RefreshSlidesRunnable;
import app.sheet.ScrollCallbacks;
import app.sheet.ShapeEffect;
import app.sheet.ShapeFormatTabs;
import app.sheet.ShapeGroup3;
import app.sheet.ShapeHolder4;
import app.sheet.ShapeNode3;
import app.sheet.ShapePickerDialog;
import app.sheet.ShapeRecord8;
import app.sheet.ShapeStyleEvent;
import app.sheet.SlideAction;
import app.sheet.SlideEvent;
import app.sheet.SlideThumbnail;
import app.sheet.StyleRangeEvent;
import app.sheet.TextAlignment2;
import app.sheet.TextBuffer3;
import app.sheet.TextShapeTabsDialog;
import app.sheet.TextInfoPanel;
import app.sheet.Tag;
import app.sheet.ThumbnailTask;
import app.sheet.TitledDialogFragment;
import app.sheet.TransitionFactory;
import app.sheet.TransitionRemovalRunnable;
import app.sheet.TriState;
import app.sheet.ValueHolder;
import app.sheet.ViewAnimationTransition;
import app.sheet.ViewStateAction;
import app.sheet.ViewStateEvent;
import app.sheet.VisibleSlidesUpdater;
import app.sheet.ZOrder;

/**
 * A document view that also acts as menu-visibility, frame, scroll and callback listener for its
 * own children; several of these interface methods have empty bodies here.
 */
public class PresentationView extends Office2DocumentView implements
		ActionBar.OnMenuVisibilityListener, OfficeFrameListener, Callback,
		Tag, ScrollCallbacks
{
	/**
	 * Built once with this view and attached to the new-slide button in onFinishInflate, so every
	 * press goes through the same listener instance.
	 */
	private final OnClickListener newSlideClickListener = new PlaybackClickListener(
			this);
	/**
	 * Holds the running AutoAdvanceTimer, or null when none runs; startCountdown replaces it and
	 * stopCountdown cancels it and clears the field.
	 */
	private FixedRateTimer countdownTimer;
	/**
	 * The thumbnail rendering task last started by refreshThumbnails; it is cancelled on detach
	 * and when play mode starts, and the static getLoadTask and setLoadTask let helpers read or
	 * replace it.
	 */
	private ThumbnailTask loadTask;
	/**
	 * Zoom at which the whole slide fits the scroll view, set by updateSlideScale; selectSlide
	 * zooms to 95% of it and getBaseZoom exposes it.
	 */
	private float fitZoom;

	private PresentationScrollView presentationScrollView = null;
	private SingleSlideView slideView = null;
	private Button newSlideButton = null;
	/**
	 * The thumbnail list; its selectedIndex decides which slide showSlideAt and showCurrentSlide
	 * load into the canvas.
	 */
	public ScrollingSlideList slideList = null;
	private LinearLayout slidePane = null;

	/**
	 * Scroll container around the thumbnail list; bindViews links it to slideList, and it fills
	 * its width in portrait and its height in landscape.
	 */
	public FullScrollView thumbnailScrollView = null;

	/**
	 * Both rulers point at slideView, start invisible, and are shown or hidden together by
	 * showRulers and hideRulers.
	 */
	private SlideRuler horizontalRuler;
	private SlideRuler verticalRuler;

	/**
	 * Read from dimension resources in the constructor; measureChild also uses
	 * newSlideButtonHeight as the thickness of the slide pane and of the thumbnail strip.
	 */
	private final int newSlideButtonHeight;
	private final int newSlideButtonWidth;

	/**
	 * Paragraph values written after each post in updateParagraphState; the -1 starting values
	 * mean nothing has been posted yet.
	 */
	private TextAlignment2 paragraphAlignment = null;
	private boolean bulleted = false;
	private boolean numbered = false;
	private float lineSpacing = -1.0F;
	private boolean lineSpacingIsMultiplier = false;
	private float indent = -1.0F;
	private float tabSpacing = -1.0F;
	private int textStyleCount = 1;
	private boolean lastEditable = false;

	/**
	 * Font values from the last FontEvent that updateTextState posted; lastText holds the font
	 * name, and null and -1 make the first comparison report a change.
	 */
	private String lastText = null;
	private int lastSize = -1;
	private boolean lastBold = false;
	private boolean lastItalic = false;
	private boolean lastUnderline = false;
	/**
	 * Colours last posted by updateColourState, used only when it runs with a null target and
	 * reports just the colours that changed.
	 */
	private int lastHighlight = -1;
	private int lastTextFill = -1;

	/**
	 * Shape values last posted by setReadOnlyShapes, compared against on each call that is not
	 * forced.
	 */
	private float lastShapeIndent = -1.0F;
	private float lastShapeSpacing = -1.0F;
	private LineStyle3 lastLineStyle = null;
	private Integer lastWrapEnabledInt = null;
	private ShapeEffect lastEffect = null;
	private Fill lastBorder = null;

	public PresentationView(Context context)
	{
		// Chains to the two-argument form, which in turn passes -1 as the default style.
		this(context, null);
	}

	public PresentationView(Context context, AttributeSet attrs)
	{
		this(context, attrs, -1);
	}

	public PresentationView(Context atx, AttributeSet atb, int ds)
	{
		// Besides caching animation times and button sizes, construction sets fonts, the graphics
		// cache and the window colour; the context is cast to Activity, so inflating this view in
		// a non-Activity context throws ClassCastException.
		super(atx, atb, ds);
		Resources resources = getResources();
		shortAnimDuration = resources
				.getInteger(android.R.integer.config_shortAnimTime);
		mediumAnimDuration = resources
				.getInteger(android.R.integer.config_mediumAnimTime);
		newSlideButtonHeight = (int) resources
				.getDimension(R.dimen.o2__new_slide_button_height);
		newSlideButtonWidth = (int) resources
				.getDimension(R.dimen.o2__new_slide_button_width);
		FontManager.init(atx, false);
		GraphicsUtils.setCacheEnabled(false);
		// Sets the window colour to opaque black (0xFF000000).
		RefCountedObject.setWindowColour((Activity) getContext(), 0xFF000000);
	}

	/**
	 * Looks up every child by id and wires them together, so it has to run after inflation;
	 * onFinishInflate calls it before any other step. A layout missing one of these ids or holding
	 * a different view type fails here with a null or cast error.
	 */
	private void bindViews()
	{
		presentationScrollView = (PresentationScrollView) findViewById(R.id.o2__presentation_scrollview);
		slideView = (SingleSlideView) presentationScrollView
				.findViewById(R.id.o2__presentation_singleSlideView);
		// The slide canvas keeps a back reference to this view as its controller.
		slideView.controller = this;

		slidePane = (LinearLayout) findViewById(R.id.o2__slide_pane);

		thumbnailScrollView = (FullScrollView) slidePane
				.findViewById(R.id.o2__presentation_thumbnails_fullscrollview);

		slideList = (ScrollingSlideList) findViewById(R.id.o2__presentation_scrollingSlideList);
		// The list scrolls through the FullScrollView found just above it, not through a scroll
		// view of its own.
		slideList.scrollView = thumbnailScrollView;

		newSlideButton = (Button) slidePane
				.findViewById(R.id.o2__new_slide_button);

		horizontalRuler = (SlideRuler) findViewById(R.id.o2__presentation_horizontal_slideruler);
		verticalRuler = (SlideRuler) findViewById(R.id.o2__presentation_vertical_slideruler);
		// Both rulers measure the slide canvas; one is set horizontal and the other vertical, and
		// both stay invisible until showRulers runs.
		horizontalRuler.target = slideView;
		verticalRuler.target = slideView;
		horizontalRuler.setVertical(false);
		verticalRuler.setVertical(true);
		horizontalRuler.setVisibility(View.INVISIBLE);
		verticalRuler.setVisibility(View.INVISIBLE);
		overlayImage = (ImageView) findViewById(R.id.o2__presentation_imageOverlay);
		// The same ImageView serves as the canvas's background image view and as the transition
		// overlay that startSlideTransition fills with the old slide.
		slideView.backgroundImageView = overlayImage;

		// Layout changes of the scroll view go to a PresentationLayoutChangeListener that holds
		// this view.
		presentationScrollView
				.addOnLayoutChangeListener(new PresentationLayoutChangeListener(
						this));
	}

	/**
	 * Computes the fit zoom from the scroll view size and the slide size, then sets the scroll
	 * view's base and current scales and equal margins on all four sides. Example: a 1200x600
	 * scroll view and a 400x300 slide give ratios 3 and 2, so fitZoom is 2, baseScale 6 and scale
	 * 1.5; the margin is min(30, 60) / 2 = 15 pixels. A zero-size scroll view gives a fit zoom of
	 * 0.
	 */
	private void updateSlideScale()
	{
		int screenWidth = presentationScrollView.getWidth();
		int screenHeight = presentationScrollView.getHeight();
		float widthRatio = (float) (screenWidth / presentation._width);
		float heightRatio = (float) (screenHeight / presentation._height);
		fitZoom = GraphicsUtils.minFloat(widthRatio, heightRatio);
		presentationScrollView.baseScale = 3f * fitZoom;
		presentationScrollView.scale = 0.75f * fitZoom;
		// Five percent of the shorter side, halved, becomes every margin.
		int verticalPadding = GraphicsUtils.minInt(
				(int) (screenHeight * 0.050000012F),
				(int) (screenWidth * 0.050000012F)) / 2;
		int horizontalPadding = verticalPadding;
		int paddingBottom = verticalPadding;
		int paddingTop = horizontalPadding;
		presentationScrollView.setScrollMargins(paddingTop, horizontalPadding,
				verticalPadding, paddingBottom);
	}

	/**
	 * Sizes the slide's pixel rectangle to the slide size times factor. With resetScroll the slide
	 * is centred in the scroll view's layout size and scrolling returns to the origin; without it
	 * the left and top edges stay and only the size changes. Example: a 1200x600 layout, a 400x300
	 * slide and a factor of 1.9 give 760x570 at left 220 and top 15.
	 */
	private void applyZoom(boolean resetScroll, float factor)
	{
		float scaledWidth = (float) (factor * presentation._width);
		float scaledHeight = (float) (factor * presentation._height);
		PIXEL_RECT pixelRect = slideView.getPixelBounds();
		if (resetScroll)
		{
			ViewGroup.LayoutParams layoutParams = presentationScrollView
					.getLayoutParams();
			pixelRect.left = (layoutParams.width - scaledWidth) / 2f;
			pixelRect.top = (layoutParams.height - scaledHeight) / 2f;
			presentationScrollView.setScrollX(0);
			presentationScrollView.scrollToY(0);
		}
		pixelRect.right = pixelRect.left + scaledWidth;
		pixelRect.bottom = pixelRect.top + scaledHeight;
		slideView.setPixelRect(pixelRect);
		// slideView.dpi holds the current zoom, which getScale also returns; children are relaid
		// out only when the factor differs, so a repeated call at the same zoom only moves the
		// rectangle.
		if (factor != slideView.dpi)
		{
			slideView.setScale2(factor);
			slideView.relayoutChildren();
		}
	}

	/**
	 * Returning false lets children show their pressed state at once instead of after the short
	 * delay used for scrolling containers.
	 */
	@Override
	public boolean shouldDelayChildPressedState()
	{
		return false;
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// The children are measured before the own size is set, because that size is taken from
		// contentView's measured size; getDefaultSize uses the spec size for EXACTLY and AT_MOST
		// and the content size only for UNSPECIFIED.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(
				getDefaultSize(contentView.getMeasuredWidth(),
						widthMeasureSpec),
				getDefaultSize(contentView.getMeasuredHeight(),
						heightMeasureSpec));
	}

	/**
	 * Rewrites the layout params of the slide container and of the slide pane before the normal
	 * measure, so orientation, play state and tablet layout decide their sizes on every pass.
	 */
	@Override
	protected void measureChild(View view, int widthMeasureSpec,
			int heightMeasureSpec)
	{
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		FrameLayout.LayoutParams frameLayoutParams = (FrameLayout.LayoutParams) view
				.getLayoutParams();
		// The container takes whatever the pane leaves free, using the pane's params as they
		// stand: portrait keeps the full width and loses the pane height at the top; landscape
		// keeps the full height and loses the pane width on the right. Example: landscape 1280x800
		// with a 200-wide pane gives 1080x800.
		if (view.getId() == R.id.o2__presentation_slide_container)
		{
			ViewGroup.LayoutParams paneLayoutParams = slidePane
					.getLayoutParams();
			frameLayoutParams.width = isPortrait ? widthSize : widthSize
					- paneLayoutParams.width;
			frameLayoutParams.height = isPortrait ? heightSize
					- paneLayoutParams.height : heightSize;
			frameLayoutParams.gravity = isPortrait ? Gravity.TOP
					: Gravity.RIGHT;
			ViewGroup.LayoutParams scrollViewLayoutParams = presentationScrollView
					.getLayoutParams();
			// The scroll view is given the container's size, which applyZoom later reads to centre
			// the slide.
			scrollViewLayoutParams.width = frameLayoutParams.width;
			scrollViewLayoutParams.height = frameLayoutParams.height;
		}
		else if (view.getId() == R.id.o2__slide_pane)
		{
			// The pane is collapsed to 0x0 while playing and in portrait on a tablet layout.
			if (playing || (isPortrait && isTabletLayout))
			{
				frameLayoutParams.width = 0;
				frameLayoutParams.height = 0;
			}
			else
			{
				// Otherwise it becomes a strip newSlideButtonHeight thick, along the bottom in
				// portrait and along the left in landscape.
				frameLayoutParams.width = isPortrait ? widthSize
						: newSlideButtonHeight;
				frameLayoutParams.height = isPortrait ? newSlideButtonHeight
						: heightSize;
				frameLayoutParams.gravity = isPortrait ? Gravity.BOTTOM
						: Gravity.LEFT;
				LinearLayout.LayoutParams lps = (LinearLayout.LayoutParams) thumbnailScrollView
						.getLayoutParams();
				// Zero along the strip plus weight 1 makes the thumbnail scroller fill whatever
				// the button leaves.
				lps.width = isPortrait ? 0 : newSlideButtonHeight;
				lps.height = isPortrait ? newSlideButtonHeight : 0;
				lps.weight = 1;

				LinearLayout.LayoutParams btnParams = (LinearLayout.LayoutParams) newSlideButton
						.getLayoutParams();
				// The button gets its size only when isEmpty() is true and the layout is not
				// tablet or is portrait; its long side follows the strip, so the two dimensions
				// swap between orientations. In all other cases it is collapsed to 0x0.
				if (isEmpty() && (!isTabletLayout || isPortrait))
				{
					btnParams.width = isPortrait ? newSlideButtonWidth
							: newSlideButtonHeight;
					btnParams.height = isPortrait ? newSlideButtonHeight
							: newSlideButtonWidth;
				}
				else
				{
					btnParams.width = 0;
					btnParams.height = 0;
				}

				FrameLayout.LayoutParams tempParams = (FrameLayout.LayoutParams) slideList
						.getLayoutParams();
				// The thumbnail list wraps its content along the strip and is as thick as the
				// strip across it.
				tempParams.width = isPortrait ? ViewGroup.LayoutParams.WRAP_CONTENT
						: newSlideButtonHeight;
				tempParams.height = isPortrait ? newSlideButtonHeight
						: ViewGroup.LayoutParams.WRAP_CONTENT;
			}
		}
		super.measureChild(view, widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * True between a handled PLAY and STOP; it collapses the slide pane, makes isSaving post a
	 * stop, and lets relative slide hyperlinks through.
	 */
	private boolean playing = false;

	public final void startCountdown()
	{
		// Any running timer is cancelled first, so at most one AutoAdvanceTimer exists; the new
		// one is built with 10000 ms and 100 ms.
		stopCountdown();
		countdownTimer = new AutoAdvanceTimer(this, 10000L, 100L);
		countdownTimer.start();
	}

	public final void stopCountdown()
	{
		if (countdownTimer != null)
		{
			countdownTimer.cancel();
			countdownTimer = null;
		}
	}

	/**
	 * Starts a background render when at least one of the given thumbnails has no image yet; when
	 * all have images it only redraws the list, and an empty array does nothing. A call that
	 * arrives while a task is still running is dropped, not queued.
	 */
	public final void refreshThumbnails(int start, SlideThumbnail... thumbnails)
	{
		final int size = thumbnails.length;
		if (0 < size)
		{
			boolean hasUnloadedThumbnails = false;
			for (int i = 0; i < thumbnails.length; i++)
			{
				SlideThumbnail thumbnail = thumbnails[i];
				if (!thumbnail.imageSet)
				{
					hasUnloadedThumbnails = true;
					break;
				}
			}
			if (hasUnloadedThumbnails)
			{
				if (loadTask == null
						|| loadTask.getStatus() == AsyncTask.Status.FINISHED)
				{
					// The task is given this view twice, the presentation and the list's selected
					// size, and it receives a copy of the whole array.
					loadTask = new PresentationTransitionTask(this, this,
							presentation, slideList.getSelectedSize());
					loadTask.execute(Arrays.copyOfRange(thumbnails, 0,
							size));
				}
			}
			else
			{
				slideList.invalidate();
			}
		}
	}

	/**
	 * Loads the slide at the list's selected index into the canvas; the slide is set between
	 * setActive(true) and setActive(false), the same bracket showSlideAt uses.
	 */
	private void showCurrentSlide()
	{
		GroupShape3 slide = presentation
				.getItemAt(slideList.selectedIndex);
		slideView.setActive(true);
		slideView.setSlide(slide);
		slideView.setActive(false);
		slideView.invalidate();
	}

	/**
	 * Creates one thumbnail per slide in model order, with sizeOrZero turning missing shapes into
	 * zero slides, then lays out the list and requests a layout so measureChild runs with the new
	 * contents.
	 */
	private void reloadSlides()
	{
		int numberOfSlides = CurrencySymbols
				.sizeOrZero(presentation._shapes);
		for (int i = 0; i < numberOfSlides; i++)
		{
			createSlideEntry(i, presentation
					.getItemAt(i));
		}
		slideList.layoutSlides();
		requestLayout();
	}

	@Override
	protected void onFinishInflate()
	{
		// Views are bound before anything else touches them; orientation 0 (horizontal) is used
		// for the portrait strip and 1 (vertical) for landscape, with the thumbnails filling the
		// matching axis.
		super.onFinishInflate();
		bindViews();
		newSlideButton.setOnClickListener(newSlideClickListener);
		thumbnailScrollView.setFillViewportX(isPortrait);
		thumbnailScrollView.setFillViewportY(!isPortrait);
		slidePane.setOrientation(isPortrait ? 0 : 1);
		slideList.setVertical(!isPortrait);
		slideView.listener2 = this;
		presentationScrollView.scrollListener = this;
		presentationScrollView.stateListener = this;
		// The slide list is filled by a runnable posted to the view's queue, so it runs after
		// inflation has returned.
		post(new RefreshSlidesRunnable(this));
		O2Log.analyticsScreenName("Presentation Editor");
	}

	/**
	 * The slide group taken from the document in attachFragment; null before that, which
	 * prepareMenu checks.
	 */
	private ShapeGroup3 presentation;

	@Override
	public final void attachFragment(IDataFragment dataFragment, String title)
	{
		// super runs first so that document is set before its slide group is read.
		super.attachFragment(dataFragment, title);
		presentation = (ShapeGroup3) document.slide;
		Activity activity = (Activity) getContext();
		// Rebuilding the options menu lets prepareMenu see the presentation just attached.
		activity.invalidateOptionsMenu();
		slideList.setEditable(isEmpty());
		showCurrentSlide();
	}

	@Override
	public final void setReadOnly(boolean readOnly)
	{
		// After the base class changes its state, the list's editable flag is recomputed from
		// isEmpty(), the button is re-measured because measureChild sizes it from the same test,
		// and the canvas redraws.
		super.setReadOnly(readOnly);
		slideList.setEditable(isEmpty());
		newSlideButton.requestLayout();
		slideView.invalidate();
	}

	/**
	 * Index of the slide playback last moved to; startSlideTransition sets it before the change
	 * and finishTransition shows it after, and getCurrentSlideIndex exposes it.
	 */
	private int slideIndex = 0;

	/**
	 * index is only range-checked: the slide shown is slideList's selected one, so callers set
	 * selectedIndex first, as every caller in this class does. An out-of-range index or a
	 * thumbnail without a slide does nothing.
	 */
	public final void showSlideAt(int index)
	{
		SlideThumbnail thumbnail;
		GroupShape3 slide;
		if ((index >= 0) && (index < slideList.items.size()))
		{
			thumbnail = slideList.getSelectedSlide();
			slide = thumbnail.slide;
			if (slide != null)
			{
				if (slideView.ruler != null)
				{
					// The effect sequence, if any, is marked busy before the slide is swapped.
					slideView.ruler.busy = true;
				}
				// The keyboard is dismissed and the frame selection dropped before the new slide
				// replaces the frames.
				dismissKeyboardAndDeselect();
				slideView.setActive(true);
				slideView.setSlide(slide);
				slideView.relayoutChildren();
				slideView.setActive(false);
				slideView.invalidate();
				ViewTreeObserver observer = slideView
						.getViewTreeObserver();
				// A new LayoutReadyListener is added on each call; it runs after the next global
				// layout of the canvas.
				observer.addOnGlobalLayoutListener(new LayoutReadyListener(
						this));
			}
		}
	}

	/**
	 * Focus moves to this view first; the keyboard is hidden and the canvas selection reset only
	 * when some view had focus and the keyboard is up, so without a keyboard the selection stays.
	 */
	private void dismissKeyboardAndDeselect()
	{
		requestFocus();
		Activity activity = (Activity) getContext();
		View currentFocus = activity.getCurrentFocus();
		new StringBuilder(
				"dismissInputMethodAndDeselectTheActiveFrameInCase currentFocus is: ")
				.append(currentFocus);
		if ((currentFocus != null) && (RefCountedObject.isKeyboardShown(activity)))
		{
			RefCountedObject.hideKeyboard(activity, currentFocus.getWindowToken());
			slideView.resetSelection();
		}
	}

	/**
	 * Ruler callbacks are accepted and ignored; this view keeps no document ruler.
	 */
	@Override
	public final void onRulerAttached(DocumentRuler ruler)
	{
	}

	@Override
	public final void onRulerDetached(DocumentRuler ruler)
	{
	}

	@Override
	public final void onRulerChanged(DocumentRuler ruler)
	{
	}

	@Override
	public final void onRulerInvalidated()
	{
	}

	@Override
	public final void onWidthChanged(float width)
	{
	}

	@Override
	public final void setRuler(DocumentRuler ruler)
	{
	}

	@Override
	public final void onScaleChanged(float oldScale)
	{
		// The old scale is handed straight to onScaling as the scale to show.
		onScaling(oldScale);
	}

	/**
	 * After the base progress step, the orientation-dependent settings from onFinishInflate are
	 * applied again, the magnifier is hidden, and an unforced scroll refresh follows 250 ms later.
	 */
	@Override
	public final void onProgress(int progress)
	{
		super.onProgress(progress);
		thumbnailScrollView.setFillViewportX(isPortrait);
		thumbnailScrollView.setFillViewportY(!isPortrait);
		slidePane.setOrientation(isPortrait ? 0 : 1);
		slideList.setVertical(!isPortrait);
		refreshFrame();
		postDelayedRefresh(false, 250);
	}

	private void postDelayedRefresh(boolean forceRefresh, int i)
	{
		// The PresentationScrollRunnable runs after delay milliseconds on the view's queue.
		postDelayed(new PresentationScrollRunnable(this, forceRefresh), i);
	}

	/**
	 * Hides the magnifier of the selected frame when there is one, and otherwise the canvas's own
	 * magnifier.
	 */
	private void refreshFrame()
	{
		BaseOfficeDocumentFrameView v = slideView.getSelectedView();
		if (v != null)
		{
			v.hideMagnifier();
			return;
		}

		slideView.hideMagnifier();
	}

	@Override
	public final float getScale()
	{
		return slideView.dpi;
	}

	/**
	 * Returns scrolling to the origin and re-centres the slide in the scrolled view without
	 * changing its size. Example: a 1200x600 view and a 760x570 slide give left 220 and top 15.
	 */
	@Override
	public final void onScrollStart(FullScrollView view)
	{
		view.setScrollX(0);
		view.scrollToY(0);
		PIXEL_RECT pixelRect = slideView.getPixelBounds();
		float scaledWidth = pixelRect.width();
		float width = scaledWidth;
		float scaledHeight = pixelRect.height();
		float height = scaledHeight;
		float newLeft = (view.getMeasuredWidth() - width) / 2.0F;
		pixelRect.left = newLeft;
		float left = newLeft;
		float newTop = (view.getMeasuredHeight() - height) / 2.0F;
		pixelRect.top = newTop;
		float top = newTop;
		float newBottom = top + height;
		pixelRect.bottom = newBottom;
		pixelRect.right = (left + width);
		slideView.setPixelRect(pixelRect);
	}

	/**
	 * During a gesture the canvas is scaled as a view transform by the ratio of the requested
	 * scale to the current zoom, with no relayout. Example: dpi 2 and scale 3 give 1.5.
	 */
	public final void onScaling(float scale)
	{
		float scaleFactor = scale / slideView.dpi;
		slideView.setScaleX(scaleFactor);
		slideView.setScaleY(scaleFactor);
	}

	@Override
	public final void onScrollEnd(FullScrollView view, float finalScale)
	{
		// The temporary transform is cleared before applyZoom so the new pixel size is not scaled
		// a second time.
		slideView.setScaleX(1.0F);
		slideView.setScaleY(1.0F);
		applyZoom(true, finalScale);
	}

	@Override
	public final void onPointSelected(Point point)
	{
	}

	/**
	 * While a scroll is held, the selected shape's text overlays are repositioned; other frame
	 * types and a frame without a text view are left alone.
	 */
	@Override
	public final void onScrollHold()
	{
		BaseOfficeDocumentFrameView selectedView = slideView.getSelectedView();
		if (selectedView != null)
		{
			if (selectedView instanceof ShapeFrameView)
			{
				ShapeTextView textView = ((ShapeFrameView) selectedView).textView;
				if (textView != null)
				{
					textView.updateOverlayPositions();
				}
			}
		}
	}

	/**
	 * Fade length for play-mode changes, also exposed through getFadeDuration; shortAnimDuration
	 * is exposed as the fade delay.
	 */
	private final int mediumAnimDuration;

	private final int shortAnimDuration;

	@Override
	public final void onResume()
	{
		// accept receives only the event classes and actions registered here, and the scroll view
		// and thumbnail list register their own events right after.
		super.onResume();
		// consume events
		settings.registerEnums(this, PlaybackEvent.class, new Enum[] {
				PlaybackAction.PLAY, PlaybackAction.STOP,
				PlaybackAction.REQUEST, PlaybackAction.MOVE_BACK,
				PlaybackAction.MOVE_FORWARD, PlaybackAction.GO_TO_END,
				PlaybackAction.GO_TO_START });
		settings.registerEnum(this, ImageEvent.class,
				ImageAction.SELECTED_IMAGE);
		settings.registerEnum(this, ImageEvent.class,
				ImageAction.SELECTED_BACKGROUND);
		settings.registerEnum(this, ImageEvent.class, ImageAction.DATA_LOADED);
		settings.registerEnums(this, ShapeStyleEvent.class, new Enum[] {
				EventType.CHANGE, EventType.CREATE, EventType.CREATED,
				EventType.REQUEST });
		settings.registerEnums(this, SlideEvent.class, new Enum[] {
				SlideAction.DELETE, SlideAction.SELECT, SlideAction.SELECTED,
				SlideAction.CREATE, SlideAction.CREATED,
				SlideAction.DUPLICATE, SlideAction.DUPLICATED,
				SlideAction.HIDE, SlideAction.UNHIDE, SlideAction.REORDER,
				SlideAction.BACKGROUND_CHANGE });
		settings.registerEnums(this, ViewStateEvent.class, new Enum[] {
				ViewStateAction.SHOW, ViewStateAction.DISMISS });
		settings.registerEnum(this, ColourChangeEvent.class, EventType.CHANGE);
		settings.registerEnum(this, ColourChangeEvent.class, EventType.REQUEST);
		settings.registerEnum(this, FontEvent.class, EventType.CHANGE);
		settings.registerEnum(this, FontEvent.class, EventType.REQUEST);
		settings.registerEnum(this, ParagraphFormatEvent.class,
				EventType.CHANGE);
		settings.registerEnum(this, ParagraphFormatEvent.class,
				EventType.REQUEST);
		settings.registerEnum(this, StyleRangeEvent.class, EventType.REQUEST);
		settings.registerEnum(this, StyleRangeEvent.class, EventType.CHANGE);
		presentationScrollView.registerEvents();
		slideList.registerEvents();
	}

	@Override
	public final void reloadContent()
	{
		super.reloadContent();
	}

	@Override
	public final void onPause()
	{
		super.onPause();
	}

	@Override
	public final void onMoveForward()
	{
		// Moving forward, moving back and going to the end all make both rulers visible and redraw
		// them.
		refreshRulers();
	}

	@Override
	public final void onMoveBack()
	{
		refreshRulers();
	}

	@Override
	public final void onGoToEnd()
	{
		refreshRulers();
	}

	private void refreshRulers()
	{
		showRulers(true);
		verticalRuler.invalidate();
		horizontalRuler.invalidate();
	}

	@Override
	public final void onGoToStart()
	{
		// Trims the bitmap cache to 2 and redraws the current slide's thumbnail from the canvas;
		// the edit handlers call this after a change so the thumbnail follows the slide.
		BitmapCache.trim(2);
		SlideThumbnail thumbnail = slideList.findSlide(slideView.slide);
		thumbnail.updateThumbnail(slideView);
	}

	@Override
	public final void onDestroy()
	{
		// Teardown order: leave the event channel, recycle both transition bitmaps, let the
		// children unregister, then close any text menu and handles on the selected shape.
		super.onDestroy();
		settings.unregister(this);
		BitmapCache.recycle(transitionBitmap);
		BitmapCache.recycle(nextSlideBitmap);
		presentationScrollView.unregisterEvents();
		slideList.unregisterEvents();

		BaseOfficeDocumentFrameView selectedView = slideView.getSelectedView();
		if (selectedView != null)
		{
			if (selectedView instanceof ShapeFrameView)
			{
				ShapeTextView textView = ((ShapeFrameView) selectedView).textView;
				if (textView != null)
				{
					textView.hideContextMenu();
					textView.hideHandles();
				}
			}
		}
	}

	@Override
	public void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();
		// A pending thumbnail render is cancelled and the keyboard dismissed when the view leaves
		// the window.
		cancelLoadTask();
		dismissKeyboardAndDeselect();
	}

	private void cancelLoadTask()
	{
		// Only a task that has not finished is cancelled, with interruption allowed.
		if (loadTask != null
				&& loadTask.getStatus() != AsyncTask.Status.FINISHED)
		{
			loadTask.cancel(true);
		}
	}

	/**
	 * Keyboard changes move the selected shape's text overlays, as a held scroll does.
	 */
	@Override
	public final void onKeyboardChanged(boolean containsSymbols, int text)
	{
		BaseOfficeDocumentFrameView selectedView = slideView.getSelectedView();
		if (selectedView != null)
		{
			if (selectedView instanceof ShapeFrameView)
			{
				ShapeTextView textView = ((ShapeFrameView) selectedView).textView;
				if (textView != null)
				{
					textView.updateOverlayPositions();
				}
			}
		}
	}

	@Override
	public final boolean isSaving()
	{
		// While playing, a save check posts a stop and reports true instead of asking the base
		// class.
		if (playing)
		{
			PlaybackEvent.postStop();
			return true;
		}
		return super.isSaving();
	}

	/**
	 * Routes each registered event to one handler by its class; the first matching branch wins and
	 * other types are ignored. ImageEvents go through handleTap.
	 */
	@Override
	public final void accept(ValueHolder event)
	{
		new StringBuilder("consume: ").append(event.toString());
		if (event instanceof PlaybackEvent)
		{
			handlePresentationEvent((PlaybackEvent) event);
		}
		else if (event instanceof SlideEvent)
		{
			SlideEvent evt = (SlideEvent) event;
			handleSlideEvent(evt);
		}
		else if (event instanceof ImageEvent)
		{

			handleTap((ImageEvent) event);
		}
		else if (event instanceof ShapeStyleEvent)
		{

			handleShapeEvent((ShapeStyleEvent) event);
		}
		else if (event instanceof StyleRangeEvent)
		{

			handleArrowHeadEvent((StyleRangeEvent) event);
		}
		else if (event instanceof ViewStateEvent)
		{

			handleInfoEvent((ViewStateEvent) event);
		}
		else if (event instanceof ColourChangeEvent)
		{
			handleColourEvent((ColourChangeEvent) event);
		}
		else if (event instanceof ParagraphFormatEvent)
		{
			applyParagraphFormat((ParagraphFormatEvent) event);
		}
		else if (event instanceof FontEvent)
		{
			applyCharacterFormat((FontEvent) event);
		}
	}

	@Override
	protected final boolean handleTap(ImageEvent event)
	{
		// The base class handles the event first; only when it declines are a chosen background
		// image (loaded by PresentationSlideListener from the uri) and loaded image data handled
		// here. Any other action returns false.
		if (!super.handleTap(event))
		{
			ImageAction value = event.value;
			if (value == ImageAction.SELECTED_BACKGROUND)
			{
				Context context = getContext();
				new PresentationSlideListener(this, context).execute(event.uri);
				return true;
			}
			else if (value == ImageAction.DATA_LOADED)
			{
				slideView.onPropertyChanged(event.imageData);
				O2Log.analyticsEvent("Action", "Image added to presentation",
						null, null);
				return true;
			}
		}
		return false;
	}

	/**
	 * Acts on the first editor of the selection only; with no text selected nothing happens.
	 * CHANGE applies each field that is set, and REQUEST posts the paragraph state of that editor.
	 */
	private void applyParagraphFormat(ParagraphFormatEvent event)
	{
		new StringBuilder("consume ParagraphFormatEvent Action: ")
				.append(event);
		CoreTextScrollView textView = getFirstTextView();
		if (textView != null)
		{
			if (event.value == EventType.CHANGE)
			{
				// As for a character change, the selection is read before and given back after.
				boolean selectionActive = textView.isSelectionActive();
				if (event.rtl != null)
				{
					textView.setRightToLeft(event.rtl.booleanValue(), event.keepNext);
				}
				ParagraphProperties4 paragraphProperties = textView
						.getParagraphProperties();
				if (event.alignment != null)
				{
					// Each alignment is applied only when the paragraph's current alignment
					// differs, so sending the same alignment again calls nothing.
					switch (event.alignment)
					{
					case _ta_center:
						if (paragraphProperties.alignment != 
								TextAlignment2._ta_center)
						{
							textView.alignCenter(event.keepNext);
						}
						break;
					case _ta_left:
						if (paragraphProperties.alignment !=
								TextAlignment2._ta_left)
						{
							textView.alignLeft(event.keepNext);
						}
						break;
					case _ta_right:
						if (paragraphProperties.alignment !=
								TextAlignment2._ta_right)
						{
							textView.alignRight(event.keepNext);
						}
						break;
					case _ta_justified:
						if (paragraphProperties.alignment != 
								TextAlignment2._ta_justified)
						{
							textView.justify(event.keepNext);
						}
						break;
					default:
						break;
					}
				}

				// A false value removes the list; if both bullets and numbers are true, bullets go
				// on first and numbering is applied after them.
				if (event.bullets != null)
				{
					if (!event.bullets)
					{
						textView.removeList(event.keepNext);
					}
					else
					{
						textView.applyBullets(false, event.keepNext);
					}
				}
				if (event.numbers != null)
				{
					if (!event.numbers)
					{
						textView.removeList(event.keepNext);
					}
					else
					{
						textView.applyNumbering(false, event.keepNext);
					}
				}
				// Only the presence of indentRight or indentLeft is tested; each steps the indent
				// once, whatever its value.
				if (event.indentRight != null)
				{
					textView.increaseIndent(event.keepNext);
				}
				if (event.indentLeft != null)
				{
					textView.decreaseIndent(event.keepNext);
				}
				// widowControl set to true sends the lineSpacing value to setLineSpacingMultiple.
				// Otherwise it goes to setLineSpacingPoints.
				if (event.lineSpacing != null)
				{
					if (event.widowControl != null && event.widowControl)
					{
						textView.setLineSpacingMultiple(event.lineSpacing.floatValue(), event.keepNext);
					}

					else
					{
						textView.setLineSpacingPoints(event.lineSpacing.floatValue(), event.keepNext);
					}

				}
				if (event.spaceBefore != null)
				{
					textView.setSpaceBefore(event.spaceBefore.floatValue(), event.keepNext);
				}
				if (event.spaceAfter != null)
				{
					textView.setSpaceAfter(event.spaceAfter.floatValue(), event.keepNext);
				}
				// The selection read at the start is given back only when keepNext is set.
				if (event.keepNext != null)
				{
					textView.restoreSelection(selectionActive);
				}
				// As a character change does, the shape's text takes the change at once.
				refreshShape(textView);
			}
			if (event.value == EventType.REQUEST)
			{
				updateParagraphState(true, textView);
			}
		}

	}

	/**
	 * CHANGE applies every given attribute to each selected editor, a rectangle's extra shape text
	 * included, passing scope through; REQUEST reports the first editor's state. Other values do
	 * nothing.
	 */
	private void applyCharacterFormat(FontEvent event)
	{
		new StringBuilder("consume CharacterFormatEvent Action: ")
				.append(event);
		switch (event.value)
		{
		case CHANGE:
			boolean selectionPopupShowing = false;
			boolean updateSelectionPopupLastState = false;
			ArrayList<CoreTextScrollView> textViews = getTextViews();
			for (CoreTextScrollView textView : textViews)
			{
				// With a scope set, each editor's selection state is read before the changes and
				// restored after them.
				if (event.scope != null)
				{
					selectionPopupShowing = textView.isSelectionActive();
				}

				if (event.bold != null)
				{
					textView.setBold(event.bold.booleanValue(), event.scope);
					updateSelectionPopupLastState = true;
				}
				if (event.italic != null)
				{
					textView.setItalic(event.italic.booleanValue(), event.scope);
					updateSelectionPopupLastState = true;
				}
				if (event.underline != null)
				{
					textView.setUnderline(event.underline.booleanValue(), event.scope);
					updateSelectionPopupLastState = true;
				}

				if (event.faceName != null)
				{
					textView.setFontName(event.faceName, event.scope);
					updateSelectionPopupLastState = true;
				}
				if (event.size != null)
				{
					// The integer size is passed on as a float.
					textView.setFontSize((float) event.size.intValue(), event.scope);
					updateSelectionPopupLastState = true;
				}
				if (event.scope != null)
				{
					textView.restoreSelection(selectionPopupShowing);
				}
				// The new font state is reported once at least one attribute was set, then the
				// shape is refreshed and, after the loop, every selected frame.
				if (updateSelectionPopupLastState)
				{
					updateTextState(false, textView);
				}
				refreshShape(textView);
			}
			refreshFrames(slideView.getSelectedViews());
			break;
		case REQUEST:
			updateTextState(true, getFirstTextView());
			break;
		default:
			break;
		}
	}

	private void updateTextState(boolean force,
			CoreTextScrollView editorView)
	{
		// Reports the editor's font name, size, bold, italic and underline as a CHANGED FontEvent,
		// but only when forced or when one of them differs from the last report; a missing editor
		// or document does nothing.
		if ((editorView != null) && (editorView.document != null))
		{
			Object tableStyleResult = editorView.getCharacterStyle();
			TextBuffer3 newFontTextBuffer = ((CharacterStyle) tableStyleResult)
					.getFontValue();
			// A missing font value is reported as the empty string, and the size is truncated to
			// an int.
			String newFont = "";
			if (newFontTextBuffer != null)
			{
				newFont = newFontTextBuffer.toString();
			}
			int newSize = (int) ((CharacterStyle) tableStyleResult)
					.getFontScale();
			boolean newBold = editorView.getBoldState() == TriState._true;
			boolean newItalic = editorView.getItalicState() == TriState._true;
			boolean newUnderline = editorView.getUnderlineState() == TriState._true;
			if ((force) || ((!newFont.equals(lastText))
					|| (lastSize != newSize) || (lastBold != newBold)
					|| (lastItalic != newItalic) || (lastUnderline != newUnderline)))
			{
				// Unless forced, each unchanged field is sent as null so listeners update only
				// what moved. Example: last report 12 pt not bold; now 12 pt bold gives size null
				// and bold TRUE.
				settings.post(new FontEvent(EventType.CHANGED,
						(!force) && (newFont.equals(lastText)) ? null : newFont,
						(!force) && (lastSize == newSize) ? null : Integer
								.valueOf(newSize),
						(!force) && (lastBold == newBold) ? null : Boolean
								.valueOf(newBold),
						(!force) && (lastItalic == newItalic) ? null : Boolean
								.valueOf(newItalic),
						(!force) && (lastUnderline == newUnderline) ? null
								: Boolean.valueOf(newUnderline), null));
				// The cache is updated only after a post, so values are compared against what
				// listeners last received.
				lastText = newFont;
				lastSize = newSize;
				lastBold = newBold;
				lastItalic = newItalic;
				lastUnderline = newUnderline;
			}
		}
	}

	/**
	 * The style used comes from a fallback chain: the document's default style, then the style of
	 * the selection (at the caret without one), then the content's default style.
	 */
	private void updateColourState(
			ColourTarget target, CoreTextScrollView editorView)
	{
		// A null target reports only colours that changed since the last report; a highlight or
		// text target reports that colour at once, and the other kind only when the target is
		// null. Example: target TEXT posts the text colour and never the highlight.
		if ((editorView != null) && (editorView.document != null))
		{
			// The selection's style, or at the caret the style that typing there takes.
			Object tableStyleResult = editorView.getCharacterStyle();
			int newHighLight = ((CharacterStyle) tableStyleResult)
					.getFontStyleInt();
			ColourTarget colorTarget;
			if ((target == ColourTarget.HIGHLIGHT_SHAPE)
					|| (target == ColourTarget.HIGHLIGHT)
					|| ((target == null) && (newHighLight != lastHighlight)))
			{
				// The shape variant is chosen for a ShapeTextView that is not in edit mode, and
				// the plain variant otherwise.
				colorTarget = ((editorView instanceof ShapeTextView)) && (!editorView.isInEditMode()) ? ColourTarget.HIGHLIGHT_SHAPE
						: ColourTarget.HIGHLIGHT;
				ColourChangeEvent.notifyColourChanged(colorTarget,
						newHighLight);
				lastHighlight = newHighLight;
			}
			int newTextFill = ((CharacterStyle) tableStyleResult)
					.getTextColour();
			if ((target == ColourTarget.TEXT_SHAPE)
					|| (target == ColourTarget.TEXT)
					|| ((target == null) && (newTextFill != lastTextFill)))
			{
				colorTarget = ((editorView instanceof ShapeTextView)) && (!editorView.isInEditMode()) ? ColourTarget.TEXT_SHAPE
						: ColourTarget.TEXT;
				ColourChangeEvent.notifyColourChanged(colorTarget,
						newTextFill);
				lastTextFill = newTextFill;
			}

		}
	}

	/**
	 * Without paragraph properties, fixed defaults are posted: left alignment, 1.0 multiplier
	 * spacing, indent 0, end indent 10 and count 1. This method does not diff, so every call posts
	 * an event.
	 */
	private void updateParagraphState(boolean force,
			CoreTextScrollView editorView)
	{
		// Starts from the defaults named above and overrides them from the paragraph at the caret
		// when one is present.
		if ((editorView != null) && (editorView.document != null))
		{
			ParagraphProperties4 paragraphProperty = editorView
					.getParagraphProperties();
			TextAlignment2 newAlignment = TextAlignment2._ta_left;
			ListStyle newListStyle = null;
			boolean newBullet = false;
			boolean newNumbered = false;
			// Single spacing, as the text is drawn when nothing sets its line spacing.
			float newSpacing = 1.0F;
			boolean newSpacingIsMultiplier = true;
			float newIndent = 0.0F;
			float newEndIndent = 10.0F;
			int newStyleCount = 1;

			LineSpacingProperty lineSpacingProperty;
			if (paragraphProperty != null)
			{
				newAlignment = paragraphProperty.alignment;
				newListStyle = paragraphProperty.getListStyle();
				newBullet = newListStyle == ListStyle._pls_bulleted;
				newNumbered = newListStyle == ListStyle._pls_numbered;

				lineSpacingProperty = paragraphProperty.getLineSpacing();
				if (lineSpacingProperty != null)
				{
					// A multiplier rule reports the effective spacing; any other rule reports the
					// raw lineSpacing value.
					newSpacingIsMultiplier = lineSpacingProperty.spacingRule == LineSpacingKind._line_spacing_multiplier;
					if (newSpacingIsMultiplier)
					{
						newSpacing = (float) (lineSpacingProperty
								.effectiveSpacing());
					}
					else
					{
						newSpacing = (float) lineSpacingProperty.lineSpacing;
					}
				}

				// The start and end values come from the space-before and space-after readers with
				// defaults 0 and 10, and the count from the editor's getTableIndex.
				newIndent = CoreTextScrollView.getSpaceBefore(paragraphProperty,
						0.0F);
				newEndIndent = CoreTextScrollView.getSpaceAfter(
						paragraphProperty, 10.0F);
				newStyleCount = editorView.getTableIndex();
			}

			// The page's direction buttons show the direction of the paragraph at the caret.
			boolean rightToLeft = paragraphProperty != null && editorView.isRightToLeft();
			settings.post(new ParagraphFormatEvent(EventType.CHANGED, newAlignment,
					newBullet, newNumbered, null, null, newSpacing,
					newSpacingIsMultiplier, newIndent, newEndIndent,
					newStyleCount, rightToLeft, null)
			.markTextView(editorView));

			paragraphAlignment = newAlignment;
			bulleted = newBullet;
			numbered = newNumbered;
			lineSpacing = newSpacing;
			lineSpacingIsMultiplier = newSpacingIsMultiplier;
			indent = newIndent;
			tabSpacing = newEndIndent;
			textStyleCount = newStyleCount;
			lastEditable = rightToLeft;
		}
	}

	/**
	 * Collects the editors of the selected frames in selection order: each selected text shape
	 * frame adds its textView, and a rectangle frame with a shapeText adds that as well, so one
	 * rectangle can add two editors.
	 */
	@Override
	protected final ArrayList getTextViews()
	{
		ArrayList textViews = new ArrayList();
		List views = slideView.getSelectedViews();
		for (Object view : views)
		{
			if ((view instanceof ShapeFrameView)
					&& ((ShapeFrameView) view).isTextFrame())
			{
				textViews.add(((ShapeFrameView) view).textView);
				if (((ShapeFrameView) view) instanceof RectangleFrameView
						&& ((RectangleFrameView) ((ShapeFrameView) view)).shapeText != null)
				{
					textViews
							.add(((RectangleFrameView) ((ShapeFrameView) view)).shapeText);
				}
			}
		}
		return textViews;
	}

	private CoreTextScrollView getFirstTextView()
	{
		// The selection is scanned twice here; an empty selection gives null, which every caller
		// checks.
		return (getTextViews().size() > 0) ? (CoreTextScrollView) getTextViews()
				.get(0) : null;
	}

	/**
	 * REQUEST reports the shape colours for the target and then the first editor's text colours.
	 * CHANGE applies the colour to the target, posts the new value and re-renders the thumbnail;
	 * an unmatched target only re-renders.
	 */
	private void handleColourEvent(ColourChangeEvent event)
	{
		new StringBuilder("consume ColourEvent Action: ").append(event);
		// Set when at least one selected frame took a fill or border colour; the FILL and BORDER
		// branches post only then.
		boolean zoomChanged = false;
		if (event.value.equals(EventType.REQUEST))
		{
			notifyColourState(event.target);
			updateColourState(event.target, getFirstTextView());
		}
		else if (event.value.equals(EventType.CHANGE))
		{
			ArrayList<CoreTextScrollView> textViews;
			if (event.target == ColourTarget.TEXT)
			{
				textViews = getTextViews();
				CoreTextScrollView textView;
				for (CoreTextScrollView view : textViews)
				{
					textView = view;
					// The plain text target passes a null scope; the shape variant below passes
					// false and keeps the selection it read first.
					textView.setTextColor(event.colour, null);
					refreshShape(textView);
				}
				ColourChangeEvent.notifyColourChanged(ColourTarget.TEXT,
						event.colour);
			}
			else if (event.target == ColourTarget.TEXT_SHAPE)
			{
				textViews = getTextViews();
				for (CoreTextScrollView view : textViews)
				{
					CoreTextScrollView textView = view;
					boolean selectionPopupShowing = textView.isSelectionActive();
					textView.setTextColor(event.colour, Boolean.valueOf(false));
					refreshShape(textView);
					textView.restoreSelection(selectionPopupShowing);
				}
				ColourChangeEvent.notifyColourChanged(ColourTarget.TEXT_SHAPE,
						event.colour);
			}
			else if (event.target == ColourTarget.HIGHLIGHT)
			{
				textViews = getTextViews();
				for (CoreTextScrollView view : textViews)
				{
					CoreTextScrollView textView = view;
					textView.setHighlightColor(event.colour, null);
					refreshShape(textView);
				}
				ColourChangeEvent.notifyColourChanged(ColourTarget.HIGHLIGHT,
						event.colour);
			}
			else if (event.target == ColourTarget.HIGHLIGHT_SHAPE)
			{
				textViews = getTextViews();
				for (CoreTextScrollView view : textViews)
				{
					CoreTextScrollView textView = view;
					boolean selectionPopupShowing = textView.isSelectionActive();
					textView.setHighlightColor(event.colour, Boolean.valueOf(false));
					refreshShape(textView);
					textView.restoreSelection(selectionPopupShowing);
				}
				ColourChangeEvent.notifyColourChanged(
						ColourTarget.HIGHLIGHT_SHAPE, event.colour);
			}
			else if (event.target == ColourTarget.FILL)
			{
				List<?> views = slideView.getSelectedViews();
				for (Object view : views)
				{
					// Fill colour goes to both shape frames and image frames; the border branch
					// below touches only shape frames.
					if ((view instanceof ShapeFrameView))
					{
						((ShapeFrameView) view).setFillColor(event.colour);
						((BaseOfficeDocumentFrameView) view).invalidate();
						zoomChanged = true;
					}
					if ((view instanceof ImageFrameView))
					{
						((ImageFrameView) view).setFillColor(event.colour);
						((BaseOfficeDocumentFrameView) view).invalidate();
						zoomChanged = true;
					}
				}
				if (zoomChanged)
				{
					ColourChangeEvent.notifyColourChanged(ColourTarget.FILL,
							event.colour);
				}
			}
			else if (event.target == ColourTarget.BORDER)
			{
				List<?> views = slideView.getSelectedViews();
				for (Object view : views)
				{
					if ((view instanceof ShapeFrameView))
					{
						((ShapeFrameView) view).setStrokeColor(event.colour);
						((BaseOfficeDocumentFrameView) view).invalidate();
						zoomChanged = true;
					}
				}
				if (zoomChanged)
				{
					ColourChangeEvent.notifyColourChanged(ColourTarget.BORDER,
							event.colour);
				}
			}
			else if (event.target == ColourTarget.BACKGROUND)
			{
				GroupShape3 slide = slideView.slide;
				// The colour picker's transparent resource colour clears the slide fill instead of
				// being stored as a colour.
				int transparent = getResources().getColor(
						R.color.o2__colourpicker_transparent);
				if (event.colour != transparent)
				{
					slide.setFillColor(event.colour);
				}
				else
				{
					slide.setNoFill();
				}
				ColourChangeEvent.notifyColourChanged(
						ColourTarget.BACKGROUND, event.colour);
			}
			onGoToStart();
		}
	}

	/**
	 * REQUEST reports the selected shapes' style in full. CREATED only logs, CREATE opens the
	 * shape picker and returns, and CHANGE applies the given fields, reports what changed and
	 * re-renders the thumbnail.
	 */
	private void handleShapeEvent(ShapeStyleEvent event)
	{
		EventType type = event.value;
		if (type == EventType.REQUEST)
		{
			setReadOnlyShapes(true);
		}
		else
		{
			if (type == EventType.CREATED)
			{
				O2Log.analyticsEvent("Action", "Shape added to presentation",
						null, null);
			}
			if (type == EventType.CREATE)
			{
				Activity activity = (Activity) getContext();
				FragmentManager fm = activity.getFragmentManager();
				new ShapePickerDialog(slideView).show(fm, "ShapePicker");
				return;
			}
			if (type == EventType.CHANGE)
			{
				new StringBuilder("consume ShapeEvent Action Change")
						.append(event);
				boolean requestsLayout = false;
				List views = slideView.getSelectedViews();
				// Width and style changes set requestsLayout so the children are invalidated once
				// at the end; an anchor change does not set it.
				if (event.borderWidth != null)
				{
					for (Object obj : views)
					{
						if ((obj instanceof ShapeFrameView))
						{
							((ShapeFrameView) obj)
									.setBorderWidth(event.borderWidth.floatValue());
							requestsLayout = true;
						}
					}
				}
				if (event.borderStyle != null)
				{
					for (Object obj : views)
					{
						if ((obj instanceof ShapeFrameView))
						{
							((ShapeFrameView) obj)
									.setStrokeStyle(event.borderStyle);
							requestsLayout = true;
						}
					}
				}
				if (event.anchor != null)
				{
					for (Object obj : views)
					{
						if ((obj instanceof ShapeFrameView))
						{
							((ShapeFrameView) obj)
									.setAlign(event.anchor);
						}
					}
				}
				// Z-order works on the first selected view only; true moves it all the way to the
				// back or front and false one step.
				if (event.zOrder != null)
				{
					BaseOfficeDocumentFrameView view = (BaseOfficeDocumentFrameView) views
							.get(0);
					if (event.zOrder == ZOrder._z_order_move_backward)
					{
						view.sendBackward(false);
					}
					else if (event.zOrder == ZOrder._z_order_move_forward)
					{
						view.bringForward(false);
					}
					else if (event.zOrder == ZOrder._z_order_move_to_back)
					{
						view.sendBackward(true);
					}
					else if (event.zOrder == ZOrder._z_order_move_to_front)
					{
						view.bringForward(true);
					}
				}
				if (requestsLayout)
				{
					slideView.invalidateChildren();
				}
				setReadOnlyShapes(false);
				onGoToStart();
			}
		}
	}

	/**
	 * Arrowheads apply only to selected line frames, start and end separately, with the children
	 * invalidated after each; afterwards any change from the cached values is reported.
	 */
	private void handleArrowHeadEvent(StyleRangeEvent event)
	{
		EventType type = event.value;
		if (type == EventType.REQUEST)
		{
			notifyArrowHeads(true);
		}
		else if (type == EventType.CHANGE)
		{
			new StringBuilder("consume ArrowHeadEvent Action Change")
					.append(event);
			if (event.startStyle != null)
			{
				ArrayList<BaseOfficeDocumentFrameView> selectedViews = slideView
						.getSelectedViews();
				for (BaseOfficeDocumentFrameView selectedView : selectedViews)
				{
					if ((selectedView instanceof LineFrameView))
					{
						((LineFrameView) selectedView)
								.setStartArrowType(event.startStyle);
					}
				}
				slideView.invalidateChildren();
			}
			if (event.endStyle != null)
			{
				ArrayList<BaseOfficeDocumentFrameView> selectedViews = slideView
						.getSelectedViews();
				for (BaseOfficeDocumentFrameView selectedView : selectedViews)
				{
					if ((selectedView instanceof LineFrameView))
					{
						((LineFrameView) selectedView)
								.setEndArrowType(event.endStyle);
					}
				}
				slideView.invalidateChildren();
			}
			notifyArrowHeads(false);
		}
	}

	/**
	 * Posts each selected line's arrowheads when forced or when they differ from the cache,
	 * sending unchanged ends as null unless forced. The cache is updated per line, so with two
	 * identical lines selected the second posts nothing.
	 */
	private void notifyArrowHeads(boolean force)
	{
		ArrayList<BaseOfficeDocumentFrameView> selectedViews = slideView
				.getSelectedViews();
		for (BaseOfficeDocumentFrameView selectedView : selectedViews)
		{
			if ((selectedView instanceof LineFrameView))
			{
				LineFrameView line = (LineFrameView) selectedView;
				ArrowType newStartArrowhead = line.getStartArrowType();
				ArrowType newEndArrowhead = line.getEndArrowType();
				if ((force)
						|| ((newStartArrowhead != lastArrowHeadStart) || (newEndArrowhead != lastArrowHeadEnd)))
				{
					settings.post(new StyleRangeEvent(EventType.CHANGED,
							(!force) && (newStartArrowhead == lastArrowHeadStart) ? null
									: newStartArrowhead,
							(!force) && (newEndArrowhead == lastArrowHeadEnd) ? null
									: newEndArrowhead));
					lastArrowHeadStart = newStartArrowhead;
					lastArrowHeadEnd = newEndArrowhead;
				}
			}
		}
	}

	/**
	 * Arrowheads last reported; null until the first report.
	 */
	private ArrowType lastArrowHeadStart = null;
	private ArrowType lastArrowHeadEnd = null;

	/**
	 * For each selected shape frame, BORDER posts the int from getRotateHandlePoint and FILL posts
	 * toArgbFill of hasPendingChildren; BACKGROUND posts the slide's inherited fill colour. Other
	 * targets post nothing here.
	 */
	private void notifyColourState(ColourTarget target)
	{
		ArrayList<BaseOfficeDocumentFrameView> selectedViews = slideView
				.getSelectedViews();
		for (BaseOfficeDocumentFrameView selectedView : selectedViews)
		{
			if ((selectedView instanceof ShapeFrameView))
			{
				ShapeFrameView shape = (ShapeFrameView) selectedView;
				int newColour;
				if (target == ColourTarget.BORDER)
				{
					newColour = shape.getRotateHandlePoint();
					ColourChangeEvent.notifyColourChanged(ColourTarget.BORDER,
							newColour);
				}
				if (target == ColourTarget.FILL)
				{
					newColour = GraphicsUtils.toArgbFill(shape.hasPendingChildren());
					ColourChangeEvent.notifyColourChanged(ColourTarget.FILL,
							newColour);
				}
			}
		}
		if (target == ColourTarget.BACKGROUND)
		{
			GroupShape3 slide = slideView.slide;
			FillFormat background = slide.getInheritedFill();
			// With no inherited fill the background is reported as -1, which is 0xFFFFFFFF, opaque
			// white as an Android colour int.
			int colour = background != null ? background.getColor() : -1;
			ColourChangeEvent.notifyColourChanged(ColourTarget.BACKGROUND,
					colour);
		}
	}
	
	/**
	 * For each selected shape frame, reads its indent, spacing, line style, wrap type and outline
	 * and posts them as a CHANGED ShapeStyleEvent when forced or when one differs from the cache.
	 */
	private void setReadOnlyShapes(boolean force)
	{
		ArrayList<BaseOfficeDocumentFrameView> selectedViews = slideView
				.getSelectedViews();
		for (BaseOfficeDocumentFrameView selectedView : selectedViews)
		{
			if ((selectedView instanceof ShapeFrameView))
			{
				ShapeFrameView shape = (ShapeFrameView) selectedView;
				float newIndent = shape.getOriginPoint();
				float newSpacing = shape.layoutSnapshot();
				LineStyle3 newShapeStyle = shape.showSnapshot();
				int newWrapType = shape.getSiblingCount();
				Fill outline = shape.align;
				// Spacing and line style count as one change and are both sent or both nulled; the
				// wrap type and outline are sent on every post.
				boolean spacingChanged = (newSpacing != lastShapeSpacing)
						|| (newShapeStyle != lastLineStyle);
				if ((force)
						|| ((newIndent != lastShapeIndent) || (spacingChanged)
								|| (newWrapType != lastWrapEnabledInt.intValue())
								|| (outline != lastBorder)))
				{
					settings.post(new ShapeStyleEvent(EventType.CHANGED,
							(!force) && (newIndent == lastShapeIndent) ? null : Float.valueOf(newIndent),
							null, 
							(!force) && (!spacingChanged) ? null : Float.valueOf(newSpacing),
							(!force) && (!spacingChanged) ? null
									: newShapeStyle, null, Integer.valueOf(newWrapType),
									null, outline));

					// The cache is updated after each post, and lastEffect is cleared.
					lastShapeIndent = newIndent;
					lastShapeSpacing = newSpacing;
					lastLineStyle = newShapeStyle;
					lastWrapEnabledInt = newWrapType;
					lastEffect = null;
					lastBorder = outline;
				}
			}
		}
	}

	/**
	 * SHOW opens a format dialog under the tag InfoPopover, chosen by the kind of the selected
	 * frame; with nothing selected a short toast appears instead. DISMISS closes a dialog found
	 * under that tag, if any.
	 */
	private void handleInfoEvent(ViewStateEvent event)
	{
		new StringBuilder("consume: ").append(event.toString());
		if (event.value == ViewStateAction.SHOW)
		{
			Activity activity = (Activity) getContext();
			FragmentManager fm = activity.getFragmentManager();
			TitledDialogFragment dialog = null;
			BaseOfficeDocumentFrameView selectedView = slideView.getSelectedView();
			if (selectedView != null)
			{
				// Image frames are tested first and line frames before general shape frames, so a
				// frame matching more than one gets the earlier dialog; an active shape frame gets
				// the text tabs.
				if ((selectedView instanceof ImageFrameView))
				{
					dialog = new InfoTabs();
				}
				else if ((selectedView instanceof LineFrameView))
				{
					dialog = new ShapeFormatTabs();
				}
				else if ((selectedView instanceof ShapeFrameView))
				{
					ShapeFrameView shapeView;
					dialog = (shapeView = (ShapeFrameView) selectedView).isActive() ? new TextShapeTabsDialog()
							: new TextInfoPanel();
				}
			}
			if (dialog == null)
			{
				Context context = getContext();
				Toast.makeText(context.getApplicationContext(),
						R.string.o2__nothing_selected, Toast.LENGTH_SHORT)
						.show();
				return;
			}
			dialog.show(fm, "InfoPopover");
		}
		else if (event.value == ViewStateAction.DISMISS)
		{

			Activity activity = (Activity) getContext();
			DialogFragment dialog = (DialogFragment) activity.getFragmentManager()
					.findFragmentByTag("InfoPopover");
			if (dialog != null)
			{
				dialog.dismiss();
			}
		}
	}

	/**
	 * Fades the whole view out over the medium animation time with an accelerating curve;
	 * fillAfter keeps it invisible when the animation ends, and the listener takes over from
	 * there. fadeOutForEdit below differs only in its listener.
	 */
	private void fadeOutForPlay()
	{
		Animation fadeOutAnimation = new AlphaAnimation(1.0F, 0.0F);
		fadeOutAnimation.setInterpolator(new AccelerateInterpolator());
		fadeOutAnimation.setDuration(mediumAnimDuration);
		fadeOutAnimation.setFillAfter(true);
		fadeOutAnimation.setAnimationListener(new FadeOutAnimationListener(this,
				this));
		startAnimation(fadeOutAnimation);
	}

	private void fadeOutForEdit()
	{
		Animation fadeOutAnimation = new AlphaAnimation(1.0F, 0.0F);
		fadeOutAnimation.setInterpolator(new AccelerateInterpolator());
		fadeOutAnimation.setDuration(mediumAnimDuration);
		fadeOutAnimation.setFillAfter(true);
		fadeOutAnimation.setAnimationListener(new ActionBarShowListener(this, this));
		startAnimation(fadeOutAnimation);
	}

	/**
	 * PLAY starts play mode only when some slide from index 0 on is visible, and STOP ends it.
	 * Navigation is handled only while playing: when the slide's effect sequence still has an
	 * effect, most actions advance it, and otherwise they move to a visible slide.
	 */
	private void handlePresentationEvent(PlaybackEvent event)
	{
		new StringBuilder("consume PresentationEvent: ").append(event);
		PlaybackAction value = event.value;
		// Outside play mode the search starts at slide 0, so PLAY finds the first visible slide.
		int currentSlide = playing ? slideList.selectedIndex : 0;
		int visiblePosition = findNextVisibleSlide(currentSlide);
		if ((!playing) && (value == PlaybackAction.PLAY)
				&& (visiblePosition >= 0))
		{
			hideRulers(false);
			playing = true;
			setPlayMode(playing);
		}
		if ((playing) && (value == PlaybackAction.STOP))
		{
			playing = false;
			setPlayMode(playing);
		}
		if (playing)
		{
			if (value == PlaybackAction.MOVE_FORWARD)
			{
				// Example: four slides with slide 2 hidden, at slide 1 with no effect left, moving
				// forward searches from 2 and plays slide 3. With no visible slide left the search
				// gives -1, and playSlideAtIndex posts a stop.
				if ((slideView.ruler == null)
						|| (!slideView.ruler.hasNext()))
				{
					playSlideAtIndex(findNextVisibleSlide(currentSlide + 1), true);
				}
				else
				{
					slideView.ruler.advance();
				}
			}
			else if (value == PlaybackAction.MOVE_BACK)
			{
				// Moving back first tries to rewind the effect sequence; it changes slides only
				// when there is no sequence, no next effect, or the rewind fails.
				if ((slideView.ruler == null)
						|| (!slideView.ruler.hasNext())
						|| (!slideView.ruler.rewind()))
				{
					playSlideAtIndex(findPreviousVisibleSlide(currentSlide - 1), false);
				}
			}
			else if (value == PlaybackAction.GO_TO_START)
			{
				if ((slideView.ruler == null)
						|| (!slideView.ruler.hasNext()))
				{
					playSlideAtIndex(findNextVisibleSlide(0), true);
				}
				else
				{
					slideView.ruler.advance();
				}
			}
			else if (value == PlaybackAction.GO_TO_END)
			{
				if ((slideView.ruler == null)
						|| (!slideView.ruler.hasNext()))
				{
					playSlideAtIndex(
							findPreviousVisibleSlide(slideList.items.size() - 1), true);
				}
				else
				{
					slideView.ruler.advance();
				}
			}
		}
	}

	/**
	 * Scans upward from currentSlide and returns the first thumbnail that is not hidden, or -1
	 * when none is.
	 */
	private int findNextVisibleSlide(int currentSlide)
	{
		List items = slideList.items;
		for (int i = currentSlide; i < items.size(); i++)
		{
			SlideThumbnail slideThumbnail 
				= (SlideThumbnail) items.get(i);
			if (!slideThumbnail.getHidden())
			{
				return i;
			}
		}
		return -1;
	}

	/**
	 * Scans down from i and returns the first slide that is not hidden; -1 when none is, when i is
	 * at or past the list size, or when i is negative. Example: slides 0 to 3 with 2 hidden, i = 2
	 * gives 1.
	 */
	private int findPreviousVisibleSlide(int i)
	{
		List items = slideList.items;
		if (i < items.size())
		{
			for (int slideIndex = i; slideIndex >= 0; slideIndex--)
			{
				SlideThumbnail slideThumbnail = (SlideThumbnail) items.get(slideIndex);
				if (!slideThumbnail.getHidden()) 
				{
					return slideIndex;
				}
			}
		}
		return -1;
	}

	/**
	 * Reused across transitions through BitmapCache.obtain and recycled in onDestroy.
	 */
	private Bitmap transitionBitmap;
	private Bitmap nextSlideBitmap;

	/**
	 * Entering play mode stops thumbnail rendering, fades out, locks the activity to sensor
	 * landscape and logs the event; leaving it fades out toward the action bar and posts a
	 * VisibleSlidesUpdater.
	 */
	private void setPlayMode(boolean playMode)
	{
		new StringBuilder("SetPlayMode: ").append(playMode);
		Activity activity = (Activity) getContext();
		if (playMode)
		{
			cancelLoadTask();
			fadeOutForPlay();
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			O2Log.analyticsEvent("Action", "Presentation played", null, null);
		}
		else
		{
			fadeOutForEdit();
			post(new VisibleSlidesUpdater(this));
		}
	}

	private PresentationEffect createSlideTransition(
			SettingsRecord query, SingleSlideView newSlideView,
			Bitmap oldSlideImage, Bitmap newSlideImage)
	{
		// The factory picks the effect from the slide's record and may return null, which
		// startSlideTransition handles by finishing at once.
		return new EffectFactory().createEffectFor(query, this,
				newSlideView, oldSlideImage, newSlideImage);
	}

	private TextureView findTextureView()
	{
		TextureView view2 = (TextureView) findViewById(R.id.o2__presentation_textureViewGL);
		// A non-opaque TextureView lets what it draws be transparent over the views beneath.
		view2.setOpaque(false);
		return view2;
	}

	/**
	 * Looks up the slide at slideIndex, which already holds the new index, and hides the views of
	 * its ENTRANCE shapes in fromSlide; locked connectors are skipped. startSlideTransition
	 * captures the new slide right after this, so those shapes are left out of the captured image.
	 */
	private void hideShapesForTransition(SingleSlideView fromSlide)
	{
		SlideThumbnail slidePreviewView = slideList
				.getSlideAt(slideIndex);
		GroupShape3 slide = slidePreviewView.slide;
		if (slide.extraData != null)
		{
			ShapeHolder4 holder = slide.extraData;
			if ((holder != null) && (holder.pointList != null))
			{
				NodeArray shapes = holder.pointList;
				int count = shapes.size();
				for (int index = 0; index < count; index++)
				{
					ShapeRecord8 record = (ShapeRecord8) (shapes
							.get(index));
					ArrayList shapeViews = new ArrayList();
					ShapeNode3 shapeLayout = record.layout;
					boolean locked;
					if (shapeLayout != null)
					{
						locked = (shapeLayout instanceof ConnectorShape) ? ((ConnectorShape) shapeLayout).locked
								: false;
						if (!locked)
						{
							BaseOfficeDocumentFrameView view = fromSlide.findViewForShape(shapeLayout);
							shapeViews.add(view);
						}
					}
					boolean gifShape = record.sizeKind == ContentKind.ENTRANCE;
					if (!shapeViews.isEmpty())
					{
						Iterator shapeIterator = shapeViews.iterator();
						while (shapeIterator.hasNext())
						{
							BaseOfficeDocumentFrameView shapeView = (BaseOfficeDocumentFrameView) shapeIterator
									.next();
							if ((shapeView != null) && (gifShape))
							{
								shapeView.setVisibility(View.INVISIBLE);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * With a transition record, the old slide is captured into the overlay, the new slide is shown
	 * and captured, and an effect is built from both images; without a record the index is set and
	 * the transition finishes at once.
	 */
	private void startSlideTransition(int newSlideIndex)
	{
		SlideThumbnail newSlideView = slideList
				.getSlideAt(newSlideIndex);
		GroupShape3 newSlide = newSlideView
				.slide;
		SettingsRecord query = newSlide.hyperlink;
		if (query != null)
		{
			int width = slideView.getWidth();
			int height = slideView.getHeight();
			transitionBitmap = BitmapCache.obtain(transitionBitmap, width, height);
			Bitmap oldSlideBitmap = BitmapCache.capture(slideView, transitionBitmap);
			// The overlay shows the old image before the canvas switches, so the slide change is
			// not seen until the effect runs.
			overlayImage.setImageBitmap(oldSlideBitmap);
			overlayImage.setVisibility(View.VISIBLE);
			if (slideView.ruler != null)
			{
				slideView.ruler.reset();
			}
			slideIndex = newSlideIndex;
			slideList.selectedIndex = slideIndex;
			showSlideAt(slideIndex);
			hideShapesForTransition(slideView);
			slideView.invalidate();
			nextSlideBitmap = BitmapCache.obtain(nextSlideBitmap, width, height);
			Bitmap newSlideBitmap = BitmapCache.capture(slideView, nextSlideBitmap);
			SingleSlideView view2 = slideView;
			TextureView textureView = findTextureView();
			view2.textureView = textureView;
			PresentationEffect presentationEffect = createSlideTransition(
					query, slideView, oldSlideBitmap, newSlideBitmap);
			// The effect is stored on the canvas, where playSlideAtIndex can cancel it; when no
			// effect was built the transition finishes at once.
			slideView.selectionHandler = presentationEffect;
			if (slideView.selectionHandler != null)
			{
				slideView.selectionHandler.attachView(this);
			}
			else
			{
				finishTransition(true);
			}
		}
		else
		{
			slideIndex = newSlideIndex;
			finishTransition(true);
		}
	}

	/**
	 * Clears and hides the overlay, shows slideIndex when the transition completed, hides the
	 * texture view, then builds and plays the shape effects of the selected slide.
	 */
	private void finishTransition(boolean transitionFinished)
	{
		overlayImage.setVisibility(View.INVISIBLE);
		overlayImage.setImageBitmap(null);
		if (transitionFinished)
		{
			slideList.selectedIndex = slideIndex;
			showSlideAt(slideIndex);
		}
		TextureView textureView = (TextureView) findViewById(R.id.o2__presentation_textureViewGL);
		textureView.setVisibility(View.INVISIBLE);
		SlideThumbnail newSlideView = slideList
				.getSelectedSlide();
		GroupShape3 newSlide = newSlideView.slide;
		EffectSequence effectSequence 
			= createPresentationEffect(newSlide, slideView);
		if (effectSequence != null) {
            effectSequence.play();
        }
	}

	public final void onTransitionReady(PresentationEffect effect)
	{
		// handler is created with the view, so the removal runs on the looper of the thread that
		// built it, later than this call.
		handler.post(new TransitionRemovalRunnable(this, effect));
	}

	/**
	 * Reuses the canvas's effect sequence, resetting it, or creates and begins a new one, then
	 * adds one transition per shape record that has a view and is not a locked connector. The
	 * sequence is attached even when the slide has no shape records, though null is returned then.
	 */
	private EffectSequence createPresentationEffect(
			GroupShape3 newSlide, SingleSlideView newSlideView)
	{
		if ((newSlide != null) && (newSlideView != null))
		{
			EffectSequence ruler = newSlideView.ruler;
			if (ruler == null)
			{
				ruler = new EffectSequence();
				ruler.begin(this);
				newSlideView.ruler = ruler;
			}
			else
			{
				ruler.reset();
			}
			if (newSlide.extraData == null)
			{
				return null;
			}
			ShapeHolder4 holder = newSlide.extraData;
			if ((holder == null) || (holder.pointList == null))
			{
				return null;
			}
			NodeArray shapes = holder.pointList;
			for (int i = 0; i < shapes.size(); i++)
			{
				ShapeRecord8 record = (ShapeRecord8) (shapes
						.get(i));
				ArrayList shapeViews = new ArrayList();
				ShapeNode3 shapeLayout = record.layout;
				if (shapeLayout != null)
				{
					boolean locked = (shapeLayout instanceof ConnectorShape) ? ((ConnectorShape) shapeLayout).locked
							: false;
					if (!locked)
					{
						BaseOfficeDocumentFrameView view = newSlideView
								.findViewForShape(shapeLayout);
						shapeViews.add(view);
					}
				}
				if (!shapeViews.isEmpty())
				{
					ViewAnimationTransition obj = new TransitionFactory().build(
							record, shapeViews, null, this);
					// The factory may return null for a record, and such records add nothing.
					if (obj != null) {
                        ruler.addEffect(obj);
                    }
				}
			}
			return ruler;
		}
		return null;
	}

	private ImageView overlayImage;

	/**
	 * Forwards a finished effect to the canvas's sequence; with no sequence it does nothing.
	 */
	public final void addSlideEffect(ViewAnimationTransition effect, boolean end)
	{
		if (slideView.ruler != null) {
            slideView.ruler.onItemEnded(effect);
        }
	}
	
	/**
	 * An index outside the list posts a stop, which ends the show after the last slide; a hidden
	 * slide posts a move forward instead. Otherwise running effects and transitions are stopped
	 * before the slide is changed with or without a transition. For any in-range index the canvas
	 * ends up locked.
	 */
	private void playSlideAtIndex(int newSlideIndex, boolean playTransition)
	{
		new StringBuilder("playSlideAtIndex: ").append(newSlideIndex);
		if (newSlideIndex < slideList.items.size()
				&& newSlideIndex >= 0)
		{
			if (isSlideHidden(newSlideIndex))
			{
				settings.post(PlaybackEvent.moveForward);
			}
			else
			{
				// Trimming the cache to 2 keeps bitmap use low before the new slide is drawn.
				BitmapCache.trim(2);
				if (slideView.ruler != null)
				{
					slideView.ruler.stop();
				}
				if (slideView.selectionHandler != null)
				{
					slideView.selectionHandler.cancel();
				}
				if (playTransition)
				{
					startSlideTransition(newSlideIndex);
				}
				else
				{
					slideIndex = newSlideIndex;
					slideList.selectedIndex = newSlideIndex;
					showSlideAt(newSlideIndex);
				}
			}
			slideView.setLocked(true);
		}
		else
		{
			settings.post(PlaybackEvent.stop);
		}
	}

	private Handler handler = new Handler();

	/**
	 * Only rulers that are visible are hidden; the argument is passed on to each.
	 */
	private void hideRulers(boolean immediately)
	{
		if (verticalRuler.getVisibility() == View.VISIBLE)
		{
			verticalRuler.hide(immediately);
		}
		if (horizontalRuler.getVisibility() == View.VISIBLE)
		{
			horizontalRuler.hide(immediately);
		}
	}

	private void showRulers(boolean immediately)
	{
		// Each ruler that is not visible is shown with show(true).
		if (verticalRuler.getVisibility() != View.VISIBLE)
		{
			verticalRuler.show(true);
		}
		if (horizontalRuler.getVisibility() != View.VISIBLE)
		{
			horizontalRuler.show(true);
		}
	}

	@Override
	public void onMenuVisibilityChanged(boolean isVisible)
	{
	}

	private boolean isSlideHidden(int slideIndex)
	{
		SlideThumbnail slidePreviewView = slideList
				.getSlideAt(slideIndex);
		return slidePreviewView.getHidden();
	}

	/**
	 * canEdit is the result of isEmpty(); SELECT, HIDE and UNHIDE are handled regardless, and
	 * every other action only when it is true.
	 */
	private void handleSlideEvent(SlideEvent event)
	{
		new StringBuilder("consume PresentationSlideEvent: ")
				.append(event);
		SlideAction type = event.value;
		boolean canEdit = isEmpty();
		if ((type == SlideAction.SELECT))
		{
			selectSlide(event.index);
		}
		else if ((type == SlideAction.DELETE) && (canEdit))
		{
			deleteSlide();
			Activity activity = (Activity) getContext();
			activity.invalidateOptionsMenu();
		}
		else if ((type == SlideAction.CREATE) && (canEdit))
		{
			// The insert dialog opens only when no dialog with its tag is resumed and staying; new
			// slides go after the selected one.
			ArrayList items = new ArrayList();
			items.add(new ItemList4(presentation));
			Activity activity2 = (Activity) getContext();
			FragmentManager fm = activity2.getFragmentManager();
			DialogFragment f = (DialogFragment) fm
					.findFragmentByTag("InsertSlideDialogFragment");
			if ((f == null) || (!f.isResumed()) || (f.isRemoving()))
			{
				int currentSlide = slideList.selectedIndex;
				new InsertSlideDialog(items, presentation, currentSlide + 1)
						.show(fm, "InsertSlideDialogFragment");
			}
		}
		else if ((type == SlideAction.DUPLICATE) && (canEdit))
		{
			int currentSlide = slideList.selectedIndex;
			GroupShape3 slide = slideView.slide;
			// The copy is inserted after the selected slide and announced as CREATED, so the
			// CREATED branch adds its thumbnail.
			GroupShape3 newSlide = presentation
					.insertAfter(slide, currentSlide + 1);
			settings.post(new SlideEvent(SlideAction.CREATED, newSlide));
		}
		else if ((type == SlideAction.CREATED) && (canEdit))
		{
			int currentSlide;
			currentSlide = slideList.selectedIndex;
			currentSlide++;
			GroupShape3 slide = event.background;
			// The thumbnail goes in right after the selected one, is rendered at once and then
			// selected through insertSlideAt.
			SlideThumbnail thumbnail = createSlideEntry(currentSlide, slide);
			slideList.layoutSlides();
			SlideThumbnail.updateIfNeeded(SlideThumbnail.createThumbnailView(
					this, slideList.getSelectedSize(), presentation),
					thumbnail);
			insertSlideAt(currentSlide);
			Activity activity2 = (Activity) getContext();
			activity2.invalidateOptionsMenu();
		}
		else if ((type == SlideAction.HIDE) || (type == SlideAction.UNHIDE))
		{
			setSlideHidden(event.index, type == SlideAction.HIDE);
		}
		else if ((type == SlideAction.REORDER) && (canEdit))
		{
			new StringBuilder(
					"consume PresentationSlideEvent reorder from: ")
					.append(event.index).append(" to: ")
					.append(event.position);
			int to = event.position;
			if (to != event.index)
			{
				// moveItem counts the target before the slide is taken out, so a move forward
				// passes one more. With 5 slides a move from 1 to 4 becomes 5.
				if (to > event.index)
				{
					to++;
				}
				presentation.moveItem(event.index, to);
				// When the event is marked hidden, a SELECT for the target position follows the
				// move.
				if (event.hidden)
				{
					settings.post(new SlideEvent(SlideAction.SELECT,
							event.position));
				}
			}
		}
		else if ((type == SlideAction.BACKGROUND_CHANGE) && (canEdit))
		{
			// Opens the colour popup for the slide background.
			PopupEvent.show(ColourTarget.BACKGROUND, false);
		}
	}

	/**
	 * Selects and shows the slide, then recomputes the fit zoom and shows the whole slide centred
	 * at 95% of it. Example: fitZoom 2 gives a zoom of 1.9.
	 */
	private void selectSlide(int position)
	{
		new StringBuilder("slideSelected: ").append(position);
		BitmapCache.trim(2);
		slideList.selectedIndex = position;
		showSlideAt(position);
		updateSlideScale();
		applyZoom(true, fitZoom * 0.95F);
	}

	/**
	 * Removes the selected slide from the model and the list. When none remain a fresh slide is
	 * inserted at 0 and announced; otherwise the same index, or the last one, is selected.
	 * Example: deleting index 4 of 5 leaves 4 slides and selects 3.
	 */
	private void deleteSlide()
	{
		slideView.clearSelection();
		int selectedIndex = slideList.selectedIndex;
		presentation.removeItem(selectedIndex);
		slideList.removeItem(selectedIndex);
		int size = CurrencySymbols.sizeOrZero(presentation._shapes);
		if (size == 0)
		{
			GroupShape3 newSlide = presentation
					.insertItem(0,
							RefCountedObject.findShape(presentation, 0));
			settings
					.post(new SlideEvent(SlideAction.CREATED, newSlide));
		}
		else
		{
			int newIndex = selectedIndex < size ? selectedIndex : size - 1;
			slideList.selectedIndex = newIndex;
			settings.post(new SlideEvent(SlideAction.SELECT, newIndex));
		}
	}

	/**
	 * Keeps the model flag and the thumbnail's hidden flag in step for the same index.
	 */
	private void setSlideHidden(int slideIndex, boolean hidden)
	{
		new StringBuilder("slideHideUnhide: ").append(hidden);
		presentation.getItemAt(slideIndex)
				.setIgnoreInherited(hidden);
		SlideThumbnail slidePreviewView = slideList
				.getSlideAt(slideIndex);
		slidePreviewView.setHidden(hidden);
	}

	/**
	 * Selects position and asks for a forced scroll refresh after 250 ms; when that slide is
	 * already selected nothing happens.
	 */
	private void insertSlideAt(int position)
	{
		int selectedIndex = slideList.selectedIndex;
		if (selectedIndex != position)
		{
			slideView.setSelectedView(null);
			slideList.selectedIndex = position;
			slideList.onItemSelected(position);
			postDelayedRefresh(true, 250);
		}
	}

	private SlideThumbnail createSlideEntry(int position, GroupShape3 slide)
	{
		// The thumbnail is built from the canvas's current width.
		SlideThumbnail t = new SlideThumbnail(
				slide, slideView.getWidth(), slideList);
		this.slideList.addSlide(position, t);
		return t;
	}

	@Override
	public final void createMenu(Menu menu, MenuInflater inflater)
	{
		super.createMenu(menu, inflater);
		inflater.inflate(R.menu.o2__presentation_menu, menu);
	}

	@Override
	public final void prepareMenu(Menu menu)
	{
		super.prepareMenu(menu);
		// Play needs an attached presentation with at least one slide and option 4; the edit items
		// need both canPlay and canEdit, and the picture items also need an image picker.
		boolean canPlay = (presentation != null)
				&& (CurrencySymbols
						.sizeOrZero(presentation._shapes) > 0);
		boolean canEdit = isEmpty();
		boolean hasImagePicker = GraphicsUtils.hasImagePicker(getContext());
		MenuItem item = menu.findItem(R.id.o2__menu_play);
		if (item != null)
		{
			// Only the play item is checked for null; the others are looked up and changed
			// directly.
			item.setVisible((canPlay) && (hasOption(4)));
		}
		menu.findItem(R.id.o2__menu_new).setVisible((canEdit) && (canPlay));
		menu.findItem(R.id.o2__menu_new_picture).setVisible(
				(canEdit) && (canPlay) && (hasImagePicker));
		menu.findItem(R.id.o2__menu_new_shape).setVisible((canEdit) && (canPlay));
		menu.findItem(R.id.o2__menu_info).setVisible((canEdit) && (canPlay));
		menu.findItem(R.id.o2__menu_set_background).setVisible(
				(canEdit) && (canPlay));
		menu.findItem(R.id.o2__menu_set_background_from_image).setVisible(
				(canEdit) && (canPlay) && (hasImagePicker));
	}

	@Override
	public final boolean onMenuItemSelected(MenuItem item)
	{
		// Text shapes are refreshed before any menu action; items not handled here go to the base
		// class.
		refreshTextShapes();
		boolean consumed = false;
		if (item.getItemId() == R.id.o2__menu_play)
		{
			settings.post(playing ? PlaybackEvent.stop : PlaybackEvent.play);
			consumed = true;
		}
		else if (item.getItemId() == R.id.o2__menu_new_picture)
		{
			settings.post(new ImageEvent(ImageAction.SELECT_IMAGE));
			consumed = true;
		}
		else if (item.getItemId() == R.id.o2__menu_new_shape)
		{
			settings.post(new ShapeStyleEvent(EventType.CREATE));
			consumed = true;
		}
		else if (item.getItemId() == R.id.o2__menu_info)
		{
			settings.post(ViewStateEvent.show);
			consumed= true;
		}
		else if (item.getItemId() == R.id.o2__menu_set_background)
		{
			// The background items are posted through EventBus.getInstance() rather than through
			// settings.
			EventBus.getInstance().post(SlideEvent.backgroundChange);
			consumed = true;
		}
		else if (item.getItemId() == R.id.o2__menu_set_background_from_image)
		{
			EventBus.getInstance().post(new ImageEvent(ImageAction.SELECT_BACKGROUND));
			consumed = true;
		}
		if (!consumed)
		{
			consumed = super.onMenuItemSelected(item);
		}
		return consumed;
	}

	@Override
	public final void onPause2()
	{
		showRulers(true);
	}

	@Override
	public final void onFrameShown(BaseOfficeDocumentFrameView shown)
	{
		// Showing or hiding a frame hides the rulers and, when the frame is being interacted with,
		// re-renders the thumbnail.
		hideRulers(true);
		if (shown.isInteracting())
		{
			onGoToStart();
		}
	}

	@Override
	public final void onPlay()
	{
		showRulers(true);
	}

	@Override
	public final void onFrameHidden(BaseOfficeDocumentFrameView hidden)
	{
		hideRulers(true);
		if (hidden.isInteracting())
		{
			onGoToStart();
		}
	}

	@Override
	public final boolean accepts(Hyperlink2 link)
	{
		boolean consumed = false;
		if (link != null)
		{
			switch (link.getHyperlinkType())
			{
			case _hyperlink_first_slide:
			case _hyperlink_last_slide:
			case _hyperlink_next_slide:
			case _hyperlink_previous_slide:
				consumed = playing;
				break;
			case _hyperlink_specific_slide:
				consumed = true;
				break;
			default:
				consumed = super.accepts(link);
				break;
			}
		}
		return consumed;
	}

	@Override
	public final void addChunk(Hyperlink2 link)
	{
		// Slide links turn into playback events; a specific-slide link selects the target slide
		// directly.
		switch (link.getHyperlinkType())
		{
		case _hyperlink_first_slide:
			settings.post(PlaybackEvent.goToStart);
			break;
		case _hyperlink_last_slide:
			settings.post(PlaybackEvent.goToEnd);
			break;
		case _hyperlink_next_slide:
			settings.post(PlaybackEvent.moveForward);
			break;
		case _hyperlink_previous_slide:
			settings.post(PlaybackEvent.moveBack);
			break;
		case _hyperlink_specific_slide:
			final int targetSlideIndex = link
					.getLinkIndex(presentation);
			insertSlideAt(targetSlideIndex);
			break;
		default:
			super.addChunk(link);
			break;
		}
	}

	@Override
	public final PresetFlags getGeometry()
	{
		return PresetFlags.HIDDEN;
	}

	/**
	 * Static bridges to the view's private state for the runnables and listeners that are given
	 * the view.
	 */
	public static PresentationScrollView getScrollView(PresentationView view)
	{
		// Each of these static methods only reads or calls into the given view.
		return view.presentationScrollView;
	}

	public static int getCurrentSlideIndex(PresentationView view)
	{
		return view.slideIndex;
	}

	public static ThumbnailTask getLoadTask(PresentationView view)
	{
		return view.loadTask;
	}

	public static ThumbnailTask setLoadTask(PresentationView view, ThumbnailTask task)
	{
		// Stores the task and returns the same reference.
		return view.loadTask = task;
	}

	/**
	 * The fade in after a slide change lasts as long as the fade out before it.
	 */
	public static int getFadeDuration(PresentationView view)
	{
		return view.mediumAnimDuration;
	}

	public static int getFadeDelay(PresentationView view)
	{
		return view.shortAnimDuration;
	}

	public static SingleSlideView getSlidePane(PresentationView view)
	{
		return view.slideView;
	}

	/**
	 * The first slide at or after index that is not hidden, or -1.
	 */
	public static int getSlideIndex(PresentationView view, int index)
	{
		return view.findNextVisibleSlide(index);
	}

	public static void applySlideState(PresentationView view, int index, boolean playTransition)
	{
		view.playSlideAtIndex(index, playTransition);
	}

	/**
	 * Hides the keyboard and drops the frame selection before the show goes full screen.
	 */
	public static void clearSlideState(PresentationView view)
	{
		view.dismissKeyboardAndDeselect();
	}

	public static void prepareSlideList(PresentationView view)
	{
		view.reloadSlides();
	}

	public static void finishTransition(PresentationView view, boolean transitionFinished)
	{
		view.finishTransition(transitionFinished);
	}

	public static void postDelayedRefresh(PresentationView view, boolean forceRefresh, int delay)
	{
		view.postDelayedRefresh(forceRefresh, delay);
	}

	/**
	 * While the keyboard is up the view shrinks and grows with it, and the zoom is kept.
	 */
	public static boolean isZoomLocked(PresentationView view)
	{
		return RefCountedObject.isKeyboardShown((Activity) view.getContext());
	}

	public static void resetZoomState(PresentationView view)
	{
		// Recomputes the fit zoom and scroll margins without applying a zoom.
		view.updateSlideScale();
	}

	public static void applyZoom(PresentationView view, boolean resetScroll, float factor)
	{
		view.applyZoom(resetScroll, factor);
	}

	public static float getBaseZoom(PresentationView view)
	{
		return view.fitZoom;
	}

	public static boolean isPortraitLayout(PresentationView view)
	{
		return view.isPortrait;
	}

}
