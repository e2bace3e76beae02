/*
 * A search bar view that waits for typing to pause before starting a search, shows a slide-in
 * clear button while the field holds text, and displays the selected match position out of the
 * total. After inflation it wires its text field and its next, previous, options and clear buttons
 * to listener objects. While attached it is registered on the shared EventBus for SearchEvent with
 * the SELECTED action. Those events arrive in accept, which updates the match fields and the count
 * label. On detach it unregisters and posts a DISMISS event.
 */
package com.valroro.o2.search;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valroro.o2.api.R;

import app.sheet.ActiveState;
import app.sheet.Callback;
import app.sheet.ClearAnimationListener;
import app.sheet.EventBus;
import app.sheet.SearchAction;
import app.sheet.SearchClearClickListener;
import app.sheet.SearchEvent;
import app.sheet.SearchNextClickListener;
import app.sheet.SearchOptionsClickListener;
import app.sheet.SearchPreviousClickListener;
import app.sheet.SearchRunnable;
import app.sheet.ValueHolder;

/**
 * Acts both as the text field's TextWatcher and as the EventBus Callback that receives search
 * events.
 */
public class SearchView extends RelativeLayout implements TextWatcher, Callback {
    /**
     * One bus instance is shared by every SearchView, and getEventBus hands it out.
     */
    private static EventBus eventBus = EventBus.getInstance();

    private EditText searchText;
    private ImageView clearButton;
    private Handler handler;
    private ImageButton prevButton;
    private ImageButton nextButton;
    private ImageButton optionsButton;

    private TextView countView;
    /**
     * -1 means no match is selected; accept sets it from events and resetMatch restores -1.
     */
    private int currentMatch = -1;
    private int matchCount = 0;
    /**
     * Tracks whether the field holds text, so updateClearButton animates the clear button only
     * when that changes. It starts INACTIVE to match the clear button starting INVISIBLE.
     */
    private ActiveState state = ActiveState.INACTIVE;

    public SearchView(Context context) {
        this(context, null);
    }

    public SearchView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public SearchView(Context context, AttributeSet attrs, int style) {
        super(context, attrs, style);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        searchText = (EditText) findViewById(R.id.o2__search_text);
        searchText.addTextChangedListener(this);
        // Focuses the field and forces the soft keyboard open as soon as the view is inflated.
        searchText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().
                getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(searchText, InputMethodManager.SHOW_FORCED);

        nextButton = (ImageButton) findViewById(R.id.o2__next_button);
        nextButton.setOnClickListener(new SearchNextClickListener(this));

        prevButton = (ImageButton) findViewById(R.id.o2__prev_button);
        prevButton.setOnClickListener(new SearchPreviousClickListener(this));

        optionsButton = (ImageButton) findViewById(R.id.o2__search_options);
        optionsButton.setEnabled(true);
        optionsButton.setOnClickListener(new SearchOptionsClickListener(this));

        clearButton = (ImageView) findViewById(R.id.o2__search_clear);
        // Hidden at start; updateClearButton only slides it in when it finds it INVISIBLE.
        clearButton.setVisibility(INVISIBLE);
        clearButton.setOnClickListener(new SearchClearClickListener(this));

        countView = (TextView) findViewById(R.id.o2__search_count);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registers for SearchEvent with the SELECTED action, which is the only action accept
        // handles.
        eventBus.registerEnum(this, SearchEvent.class, SearchAction.SELECTED);
    }

    @Override
    protected void onDetachedFromWindow() {
        eventBus.unregister(this);
        super.onDetachedFromWindow();
        // Posted after unregistering and carries the last selected index, which is -1 if nothing
        // was ever selected or resetMatch ran last.
        eventBus.post(new SearchEvent(SearchAction.DISMISS, null, currentMatch, null));
    }

    public static EventBus getEventBus() {
        return eventBus;
    }

    /**
     * Start a search event once the user has finished typing.
     * The search runs one second after the last change.
     */
    @Override
    public void afterTextChanged(Editable editable) {
        String searchTerm = editable.toString();
        updateClearButton();
        // The handler is created lazily on the main looper, so delayed searches run on the UI
        // thread.
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        // Dropping every pending callback before posting means only the last edit's search runs.
        // Typing 'a', 'b' and 'c' within a second cancels the first two and searches 'abc' once,
        // 1000 ms after the final key.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new SearchRunnable(this, searchTerm), 1000);
    }

    /**
     * Some updates to match numbers have been made.
     */
    @Override
    public final void accept(ValueHolder holder) {
        if (holder instanceof SearchEvent) {
            if (((SearchEvent) holder).value == SearchAction.SELECTED) {
                SearchEvent event = (SearchEvent) holder;
                // Missing counts fall back to zero. For example, matchCount 5 and selectedIndex 2
                // pass 3 and 5 to the count string. With matchCount 0 the first number is also 0,
                // whatever the index.
                matchCount = event.matchCount == null ? 0 : event.matchCount;
                currentMatch = event.selectedIndex == null ? 0 : event.selectedIndex;
                String count = getResources().getString(R.string.o2__search_count,
                        matchCount > 0 ? currentMatch + 1 : 0, matchCount);
                countView.setText(count);
            }
        }
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) { }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) { }

    /**
     * Update clear button
     */
    private void updateClearButton() {
        String wantedText = searchText.getText().toString();
        // For empty text, on the change from ACTIVE to INACTIVE any running animation is
        // cancelled, and a visible button slides out with a ClearAnimationListener attached.
        if (wantedText == null || wantedText.length() == 0) {
            if (state == ActiveState.ACTIVE) {
                clearButton.clearAnimation();
                state = ActiveState.INACTIVE;
                if (clearButton.getVisibility() == VISIBLE) {
                    Animation disassemble = AnimationUtils.loadAnimation(getContext(),
                            R.anim.o2__outtoright);
                    disassemble.setAnimationListener(new ClearAnimationListener(this));
                    clearButton.startAnimation(disassemble);
                }
            }
        }

        if (wantedText != null && wantedText.length() > 0) {
            // For non-empty text, on the change from INACTIVE to ACTIVE the button is made visible
            // before the slide-in starts, so the animation can be seen.
            if (state == ActiveState.INACTIVE) {
                state = ActiveState.ACTIVE;
                clearButton.clearAnimation();
                if (clearButton.getVisibility() == INVISIBLE) {
                    clearButton.setVisibility(VISIBLE);
                    Animation disassemble = AnimationUtils.loadAnimation(getContext(),
                            R.anim.o2__infromright);
                    clearButton.startAnimation(disassemble);
                }
            }
        }
    }

    /**
     * These static accessors take the view as an argument and expose its private fields to code
     * outside the class.
     */
    public static int getCurrentMatch(SearchView view) {
        return view.currentMatch;
    }

    public static EditText getSearchText(SearchView view) {
        return view.searchText;
    }

    public static TextView getCountView(SearchView view) {
        return view.countView;
    }

    /**
     * Sets the match count to 0 and returns that value; the int argument is not read.
     */
    public static int resetMatchCount(SearchView searchView, int i) {
        searchView.matchCount = 0;
        return 0;
    }

    /**
     * Sets the current match back to -1, the no-selection value, and returns it.
     */
    public static int resetMatch(SearchView searchView, int i) {
        searchView.currentMatch = -1;
        return -1;
    }

    public static ActiveState getState(SearchView view) {
        return view.state;
    }

    public static ImageView getClearButton(SearchView view) {
        return view.clearButton;
    }
}
