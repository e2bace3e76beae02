/*
 * A retained fragment builds the editing view for the current file of its data fragment and ties a
 * controller, toolbar and ruler to it. The data fragment must be set before onCreateView runs.
 * Editor events from the shared EventBus reach accept() only between onStart and onStop.
 * Image-picker results are queued in onActivityResult and posted in onResume, after the controller
 * reloads. Menu items, a two-step password dialog and a save prompt on back share the controller,
 * the dataFragment file flags and one action mode. The static accessors at the end let helper
 * listeners read and set private state.
 */
package com.valroro.o2.document;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.valroro.o2.api.IDataFragment;
import com.valroro.o2.api.IOfficeFragment;
import com.valroro.o2.api.O2Activity;
import com.valroro.o2.api.O2FileType;
import com.valroro.o2.api.R;
import com.valroro.o2.toolbar.Toolbar;
import com.valroro.wordprocessor.DocumentRuler;
import com.valroro.wordprocessor.WordprocessorView;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Queue;

import app.sheet.Callback;
import app.sheet.ColorInfoTab;
import app.sheet.CopyPasteActionCallback;
import app.sheet.DocumentHost;
import app.sheet.EventBus;
import app.sheet.EventType;
import app.sheet.FontManager;
import app.sheet.GraphicsUtils;
import app.sheet.ImageAction;
import app.sheet.ImageEvent;
import app.sheet.InfoPopoverDialog;
import app.sheet.KeyboardVisibilityListener;
import app.sheet.BackKeyListener;
import app.sheet.OfficeController;
import android.support.v4.view.PagerAdapter;
import app.sheet.PasswordDialogFragment;
import app.sheet.PasswordListener;
import app.sheet.PasswordMode;
import app.sheet.PopupEvent;
import app.sheet.PopupEventType;
import app.sheet.RefCountedObject;
import app.sheet.RulerListener2;
import app.sheet.SaveDialogClickListener;
import app.sheet.SaveEvent;
import app.sheet.SaveState;
import app.sheet.SearchActionCallback;
import app.sheet.SelectionEvent;
import app.sheet.SelectionKind;
import app.sheet.TextEvent;
import app.sheet.ValueHolder;

// Hosts a document view with its toolbar and menus, and handles the editor events.
public class OfficeFragment extends Fragment implements IOfficeFragment, Callback, PasswordListener {
    /**
     * Keeps the password typed in the ENTER step until the CONFIRM step compares the second entry
     * with it.
     */
    private String pendingPassword;
    /**
     * Holds ImageEvents created in onActivityResult until onResume posts them, at a point when
     * this fragment is registered on the bus.
     */
    private Queue pendingEvents;
    private Toolbar toolbar = null;
    /**
     * Supplies the current file, its flags and the edit and password permissions; onCreateView
     * throws if this is still null.
     */
    IDataFragment dataFragment;
    private DocumentRuler ruler = null;
    private OfficeController controller = null;
    private MenuItem saveMenuItem = null;
    private CopyPasteActionCallback copyPasteCallback = null;
    /**
     * The bus is a process-wide instance, so events posted here also reach other subscribers.
     */
    private final EventBus eventBus = EventBus.getInstance();
    /**
     * Set only through markEditing; when true, a successful SAVED event ends editing with code 1.
     */
    private boolean finishAfterSave = false;
    /**
     * Survives in the bundle under "CURRENT_ID". The view is built only when it is non-null, and
     * it is passed on to the controller.
     */
    String currentId = null;
    /**
     * Latest selection kind from a SelectionEvent, saved by ordinal and restored from it.
     */
    private SelectionKind selectionKind = null;
    /**
     * The single action-bar mode in use, either search or copy/paste; showCopyPasteBar and the
     * search item both rely on it.
     */
    private ActionMode actionMode = null;
    /**
     * Read and written only through the static accessors below.
     */
    private int selectionCount = 0;
    /**
     * At most one colour popover is kept: SHOW replaces it and DISMISS removes it.
     */
    private InfoPopoverDialog colorPicker = null;

    public OfficeFragment() {
        pendingEvents = new LinkedList();
    }
    /**
     * Resolves the layout by testing document first, then spreadsheet, then presentation, so a
     * type that reports more than one kind gets the first match; a type that reports none yields
     * -1.
     */
    private static int getLayoutId(O2FileType o2filetype) {
        int layoutId = -1;
        if (!o2filetype.IsDocument()) {
            if (o2filetype.IsSpreadsheet())
                layoutId = R.layout.o2__document_spreadsheet;
            else if (o2filetype.IsPresentation())
                return R.layout.o2__document_presentation;
        } else {
            return R.layout.o2__document_content;
        }
        return layoutId;
    }

    /**
     * Colours the action bar with the same precedence as getLayoutId. A null type, no match, a
     * missing action bar or a colour with zero alpha leaves the bar as it is.
     */
    private void applyActionBarColor(O2FileType o2filetype) {
        if (o2filetype != null) {
            int colorId = -1;
            if (o2filetype.IsDocument())
                colorId = R.color.o2__actionbar_title_color_wordprocessor;
            else if (o2filetype.IsSpreadsheet())
                colorId = R.color.o2__actionbar_title_color_spreadsheet;
            else if (o2filetype.IsPresentation()) {
                colorId = R.color.o2__actionbar_title_color_presentation;
            }
            if (colorId != -1) {
                ActionBar actionbar = getActivity().getActionBar();
                int color = getResources().getColor(colorId);
                if (actionbar != null && Color.alpha(color) != 0)
                    actionbar.setBackgroundDrawable(new ColorDrawable(color));
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle) {
        // Precondition: the data fragment must be attached before the system asks for the view;
        // failing here avoids a null dereference further down.
        if (dataFragment == null) {
            Log.e("OfficeFragment", "You must call setDataFragment() before the view is created");
            throw new RuntimeException("You must call setDataFragment() before the view is created");
        }
        // The bundle is present only on recreation, and it restores what onSaveInstanceState
        // wrote; absent keys keep the current field values.
        if (bundle != null) {
            if (bundle.containsKey("CURRENT_ID"))
                currentId = bundle.getString("CURRENT_ID");
            if (bundle.containsKey("CURRENT_SELECTION_MODE"))
                selectionKind = SelectionKind.values()[bundle.getInt("CURRENT_SELECTION_MODE")];
        }
        // Without a current id nothing is built, and the method returns a null view with no
        // controller, toolbar or options menu set up.
        O2FileType o2filetype = currentId != null ? dataFragment.getCurrentFile().getFileType() : null;
        View view = null;
        if(o2filetype != null) {
            // A file type that is a DocumentHost supplies its own view and controller; any other
            // type gets its layout inflated, and the controller is the view with id
            // o2__document_view.
            if (o2filetype instanceof DocumentHost) {
                DocumentHost documenthost = (DocumentHost)o2filetype;
                view = documenthost.getView();
                controller = ((DocumentHost) o2filetype).getController();
            } else {
                view = layoutinflater.inflate(getLayoutId(o2filetype), viewgroup, false);
                controller = (OfficeController)view.findViewById(R.id.o2__document_view);
            }
            applyActionBarColor(o2filetype);
            toolbar = (Toolbar)view.findViewById(R.id.o2__document_toolbar);
            // The controller listens for action-bar menu visibility; onDestroyView removes it
            // again.
            if (controller != null) {
                ActionBar actionbar = getActivity().getActionBar();
                if(actionbar != null) {
                    actionbar.addOnMenuVisibilityListener(controller);
                }
            }
            ruler = (DocumentRuler)view.findViewById(R.id.o2__document_ruler);
            // A toolbar flagged as hidden takes no layout space; one that holds the ruler stays,
            // as the ruler shows and hides itself.
            if (toolbar != null && toolbar.autohide && ruler == null)
                toolbar.setVisibility(View.GONE);
            // The ruler is wired only when ruler, toolbar and a controller that implements
            // RulerListener2 are all present; the toolbar and the ruler then talk to the same
            // controller.
            if (ruler != null && toolbar != null && (controller instanceof RulerListener2)) {
                RulerListener2 rulerlistener = (RulerListener2)controller;
                toolbar.setController(rulerlistener);
                rulerlistener.setRuler(ruler);
            }
            // Binds the controller to the data fragment and the file id restored or set before.
            controller.attachFragment(dataFragment, currentId);
            // Options-menu callbacks, which call the controller without a null check, are turned
            // on only in this branch.
            setHasOptionsMenu(true);
        }
        if(view != null) {
            // A back key on the view goes through BackKeyListener, and keyboard show or hide is
            // watched through the activity's layout.
            view.setOnKeyListener(new BackKeyListener(this));
            setupKeyboardListener();
        }
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        // Writes the keys that onCreateView reads back; a null selection kind leaves its key out
        // rather than storing a placeholder.
        super.onSaveInstanceState(bundle);
        if (bundle != null) {
            bundle.putString("CURRENT_ID", currentId);
            if (selectionKind != null)
                bundle.putInt("CURRENT_SELECTION_MODE", selectionKind.ordinal());
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Keeps this instance across configuration changes, so queued events, the password and
        // finishAfterSave live on while the view is torn down and rebuilt.
        setRetainInstance(true);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Subscribe this fragment to the editor events it handles.
        eventBus.registerEnums(this, SelectionEvent.class, new Enum[]{SelectionKind.HIDE, SelectionKind.CHART, SelectionKind.IMAGE, SelectionKind.SHAPE, SelectionKind.TABLE, SelectionKind.TEXT_SELECTION, SelectionKind.TEXT_INSERT});
        eventBus.registerEnum(this, SaveEvent.class, SaveState.SAVING);
        eventBus.registerEnum(this, SaveEvent.class, SaveState.SAVED);
        eventBus.registerEnums(this, ImageEvent.class, new Enum[]{ImageAction.SELECT_IMAGE, ImageAction.SELECT_BACKGROUND});
        eventBus.registerEnum(this, PopupEvent.class, PopupEventType.SHOW);
        eventBus.registerEnum(this, PopupEvent.class, PopupEventType.DISMISS);
        eventBus.registerEnum(this, TextEvent.class, EventType.CHANGED);
        // Paired with controller.onDestroy() in onStop, so the controller sees a start for each
        // stop.
        if(controller != null)
        {
            controller.onResume();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(controller != null) {
            // The controller reloads first, and queued image results are posted after it, so they
            // apply to the reloaded content.
            controller.reloadContent();
        }
        eventBus.postAll(pendingEvents);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        (new StringBuilder("onActivityResult: requestCode=")).append(requestCode).append(" ").append(intent);
        super.onActivityResult(requestCode, resultCode, intent);
        // 2000001 and 2000002 are the image and background picker requests.
        if ((requestCode == 2000001 || requestCode == 2000002) && resultCode == Activity.RESULT_OK && intent != null) {
            // Request 2000001 maps to SELECTED_IMAGE and any other accepted code, i.e. 2000002, to
            // SELECTED_BACKGROUND; cancelled picks or picks without data are ignored.
            ImageAction imageaction = requestCode != 2000001 ? ImageAction.SELECTED_BACKGROUND : ImageAction.SELECTED_IMAGE;
            Object event = new ImageEvent(imageaction, intent.getData());
            // Queued and not posted, because onResume posts the queue after the controller
            // reloads.
            pendingEvents.add(event);
        }
    }

    @Override
    public void onPause() {
        if(controller != null) {
            controller.onPause();
        }
        // Emptied on each pause, so the queue holds only results that arrived since the last
        // pause.
        pendingEvents.clear();
        super.onPause();
    }

    @Override
    public void onStop() {
        if(controller != null) {
            // Stops the controller and leaves the bus, so no events reach accept() while the
            // fragment is stopped.
            controller.onDestroy();
        }
        eventBus.unregister(this);
        super.onStop();
    }

    @Override
    public void onDestroyView() {

        // The retained instance outlives its views, so the listener is removed and every view
        // reference is dropped before the view goes.
        ActionBar actionbar = getActivity().getActionBar();
        if(actionbar != null) {
            actionbar.removeOnMenuVisibilityListener(controller);
        }
        toolbar = null;
        ruler = null;
        colorPicker = null;
        saveMenuItem = null;
        controller = null;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Resets font and graphics caches shared beyond this instance when the fragment itself is
        // destroyed.
        FontManager.reset();
        GraphicsUtils.clearCaches();
        super.onDestroy();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuinflater) {
        super.onCreateOptionsMenu(menu, menuinflater);
        // The controller fills the menu; the save item is kept so that save events can disable and
        // re-enable it.
        controller.createMenu(menu, menuinflater);
        saveMenuItem = menu.findItem(R.id.o2__menu_save);
        MenuItem menuitem;
        if ((menuitem = menu.findItem(R.id.o2__menu_set_password)) != null && dataFragment != null) {
            boolean editAllowed = dataFragment.isEditAllowed();
            // Set password is shown only when the file allows a password and editing is allowed.
            menuitem.setVisible(dataFragment.canSetPassword() && editAllowed);
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Save and save-as each need their own flag together with flag 64; edit needs flag 1 and
        // is shown only while editing is not yet allowed.
        boolean canWriteFile = checkFileFlag(64);
        boolean canSave = checkFileFlag(8);
        boolean canSaveAs = checkFileFlag(16);
        boolean canEdit = checkFileFlag(1);
        boolean editAllowed = dataFragment.isEditAllowed();
        MenuItem menuitem;
        if ((menuitem = menu.findItem(R.id.o2__menu_save)) != null) {
            menuitem.setVisible(canSave && canWriteFile);
        }
        if ((menuitem = menu.findItem(R.id.o2__menu_save_as)) != null) {
            menuitem.setVisible(canSaveAs && canWriteFile);
        }
        if ((menuitem = menu.findItem(R.id.o2__menu_edit)) != null) {
            menuitem.setVisible(canEdit && !editAllowed);
        }
        controller.prepareMenu(menu);
    }

    private boolean checkFileFlag(int flags) {
        // Every flag check goes to the current file of the data fragment; onBackPressed uses the
        // same flag values 8 and 16.
        return dataFragment.getCurrentFile().hasFlag(flags);
    }

    private void setupKeyboardListener() {
        // Listens on the first child of the activity's content view; any failure is only logged,
        // so the view still comes back.
        try {
            ViewGroup viewgroup = (ViewGroup)getActivity().findViewById(android.R.id.content);
            View view = viewgroup.getChildAt(0);
            view.getViewTreeObserver().addOnGlobalLayoutListener(new KeyboardVisibilityListener(this, view));
        }
        catch (Exception exception) {
            Log.e("OfficeFragment", "Failed to setup layout listener for keyboard changes", exception);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuitem) {
        // The controller gets the item first; the fragment's own items are tried only if it
        // declines, and anything left unhandled goes to the superclass.
        boolean handled = controller.onMenuItemSelected(menuitem);
        if (!handled) {
            if (menuitem.getItemId() == android.R.id.home)
                handled = onBackPressed();
            else
                if (menuitem.getItemId() == R.id.o2__menu_save) {
                    eventBus.post(new SaveEvent(SaveState.SAVE));
                    handled = true;
                } else
                    if (menuitem.getItemId() == R.id.o2__menu_save_as) {
                        eventBus.post(new SaveEvent(SaveState.SAVE_AS));
                        handled = true;
                    } else if (menuitem.getItemId() == R.id.o2__menu_search) {
                        // The search bar is stored in actionMode; while it is open,
                        // showCopyPasteBar opens no copy/paste bar.
                        Activity activity = RefCountedObject.unwrap(getActivity(), Activity.class);
                        if (activity != null) {
                            if (controller instanceof WordprocessorView)
                                ((WordprocessorView) controller).setSearchActive(true);
                            actionMode = activity.startActionMode(new SearchActionCallback(this));
                        }
                        handled = true;
                    } else if (menuitem.getItemId() == R.id.o2__menu_set_password) {
                        showPasswordDialog(RefCountedObject.unwrap(getActivity(), Activity.class), false, PasswordMode.ENTER);
                        handled = true;
                    } else if (menuitem.getItemId() == R.id.o2__menu_edit) {
                        // Switches the file to editing, makes the controller writable and rebuilds
                        // the menu so that onPrepareOptionsMenu runs again.
                        dataFragment.setIsEditing(true);
                        controller.setReadOnly(false);
                        getActivity().invalidateOptionsMenu();
                        handled = true;
                    }
        }
        boolean result = handled;
        if (!result) {
            result = super.onOptionsItemSelected(menuitem);
        }
        return result;
    }

    /**
     * Shows a mismatch toast first when bad is true, then opens a dialog whose mode and listener
     * bring the result back to onPasswordEntered.
     */
    private void showPasswordDialog(Activity activity, boolean bad, int mode) {
        new StringBuilder("requestPassword bad=").append(bad);
        if (bad) {
            Toast.makeText(activity, R.string.o2__password_not_matched, Toast.LENGTH_LONG).show();
        }
        PasswordDialogFragment passworddialogfragment = new PasswordDialogFragment();
        passworddialogfragment.listener = this;
        passworddialogfragment.mode = mode;
        passworddialogfragment.show(getFragmentManager(), "PasswordDialog");
    }

    @Override
    public final void onPasswordCancelled() {
    }

    @Override
    public final void onPasswordEntered(DialogFragment dialogfragment, String password) {
        
        // Two steps: ENTER stores the entry and opens CONFIRM. A matching CONFIRM posts a CHANGE
        // TextEvent with the password, and a mismatch reopens CONFIRM with a toast; e.g. "abc"
        // then "abd" asks again, and a further "abc" posts.
        int mode = ((PasswordDialogFragment)dialogfragment).mode;
        Activity activity = RefCountedObject.unwrap(getActivity(), Activity.class);
        if (mode == PasswordMode.ENTER) {
            pendingPassword = password;
            showPasswordDialog(activity, false, PasswordMode.CONFIRM);
        } else if (mode == PasswordMode.CONFIRM) {
            if (pendingPassword.equals(password))
                eventBus.post(new TextEvent(EventType.CHANGE, password));
            else
                showPasswordDialog(activity, true, PasswordMode.CONFIRM);
        }
    }

    private void syncToolbarVisibility() {
        if (toolbar != null) {
            boolean visible = toolbar.getVisibility() == View.VISIBLE;
            if (selectionKind != null) {
                selectionKind.ordinal();
            }
            if (visible) {
                boolean hidden = toolbar.autohide;
            }
        }
    }

    /**
     * Builds a toolbar pager adapter by reflection from a public constructor that takes a Context.
     * With no toolbar, or on any reflection failure, which is logged, it returns null.
     */
    private PagerAdapter createPagerAdapter(Class toolbarClass, boolean flag) {
        PagerAdapter pager = null;
        if (toolbar != null) {
            toolbar.bindDocument();
            try
            {
                Constructor constructor = toolbarClass.getConstructor(new Class[] {
                        Context.class
                });
                pager = (PagerAdapter)constructor.newInstance(new Object[] {
                        getActivity()
                });
            }
            catch (Exception exception)
            {
                Log.e("OfficeFragment", (new StringBuilder("Unable to instantiate ToolbarPagerAdapter of type: ")).append(toolbarClass.getCanonicalName()).toString(), exception);
                pager = null;
            }
        }
        return pager;
    }

    @Override
    public final void accept(ValueHolder event) {
        new StringBuilder("consume event: ").append(event);
        if (event instanceof SelectionEvent) {
            SelectionEvent selectionEvent = (SelectionEvent)event;
            // Only TEXT_SELECTION opens the copy/paste bar; any other kind, including HIDE, closes
            // a bar that selection opened.
            selectionKind = selectionEvent.value;
            syncToolbarVisibility();
            showCopyPasteBar(selectionKind == SelectionKind.TEXT_SELECTION);
        } else {
            if (event instanceof SaveEvent) {
                SaveEvent saveEvent = (SaveEvent) event;
                switch (saveEvent.value) {
                    case SAVING:
                        // The activity is told and the save item disabled only once the menu has
                        // been created, since before that saveMenuItem is null.
                        if (saveMenuItem != null) {
                            O2Activity o2activity = (O2Activity)getActivity();
                            if (o2activity != null)
                                o2activity.onStartedSave(saveEvent.autoSave);
                            saveMenuItem.setEnabled(false);
                        }
                        break;
                    case SAVED:
                        // After a save the item is re-enabled and the menu rebuilt even on
                        // failure. A failure shows a toast, and only a success with
                        // finishAfterSave set ends editing.
                        O2Activity activity = (O2Activity)getActivity();
                        if (!saveEvent.succeeded && activity != null) {
                            Toast t = Toast.makeText(activity, R.string.o2__toast_save_error, Toast.LENGTH_LONG);
                            t.show();
                        }
                        if (saveMenuItem != null)
                            saveMenuItem.setEnabled(true);
                        if (activity != null) {
                            activity.invalidateOptionsMenu();
                        }
                        if (finishAfterSave && saveEvent.succeeded && activity != null) {
                            activity.onFinishEditing(1);
                        }
                        break;
                    default:
                        break;
                }
            } else if (event instanceof ImageEvent) {
                ImageEvent imageEvent = (ImageEvent) event;
                if (imageEvent.value == ImageAction.SELECT_IMAGE) {
                    // Picks from external image storage, limited to image types; the result
                    // returns through request 2000001.
                    Intent intent = new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    intent.setType("image/*");
                    try {
                        startActivityForResult(intent, 2000001);
                    }
                    catch (ActivityNotFoundException activitynotfoundexception) {
                        Toast t = Toast.makeText(getActivity(), R.string.o2__toast_unable_to_select_picture, Toast.LENGTH_LONG);
                        t.show();
                    }
                } else if (imageEvent.value == ImageAction.SELECT_BACKGROUND) {
                    // The background picker uses the same store without setting a type and returns
                    // through request 2000002.
                    Intent intent1 = new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    try {
                        startActivityForResult(intent1, 2000002);
                    }
                    catch (ActivityNotFoundException activitynotfoundexception1) {
                        Toast t = Toast.makeText(getActivity(), R.string.o2__toast_unable_to_select_picture, Toast.LENGTH_LONG);
                        t.show();
                    }
                }
            } else {
                PopupEvent popupEvent;
                if (event instanceof PopupEvent) {
                    popupEvent = (PopupEvent)event;
                    if (popupEvent.value == PopupEventType.SHOW)
                    {
                        // A new SHOW removes any earlier popover first, so only one exists; adding
                        // it to the back stack lets the back key pop it.
                        if (colorPicker != null)
                        {
                            getFragmentManager().beginTransaction().remove(colorPicker).commit();
                            colorPicker = null;
                        }
                        colorPicker = new ColorInfoTab();
                        ((ColorInfoTab) colorPicker).unitType = (popupEvent.target);
                        ((ColorInfoTab) colorPicker).showTransparency = (popupEvent.useTransparency);
                        FragmentManager fragmentManager = getFragmentManager();
                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                        fragmentTransaction.addToBackStack(null);
                        colorPicker.show(fragmentTransaction, "ColorPickerPopover");
                    } else if (popupEvent.value == PopupEventType.DISMISS) {
                        // Only a visible popover is removed; otherwise the reference is kept for
                        // the next SHOW to replace.
                        if (colorPicker != null && colorPicker.isVisible()) {
                            FragmentManager fragmentManager = getFragmentManager();
                            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                            fragmentTransaction.remove(colorPicker);
                            fragmentTransaction.commit();
                            colorPicker = null;
                        }
                    }
                }
            }
        }
    }

    /**
     * Shows the copy/paste bar for selected text, anew for each selection (a bar that an item
     * closed ends with it), and closes it when the selection goes. Another bar, such as the
     * search's, stays.
     */
    private void showCopyPasteBar(boolean show) {
        if (copyPasteCallback != null && actionMode != null) {
            actionMode.finish();
            actionMode = null;
        }
        // With the search bar open, copyPasteCallback is null and actionMode is set, so nothing is
        // finished and no bar is created; with no mode open and show true, a new copy/paste bar
        // starts.
        copyPasteCallback = show && actionMode == null && getActivity() != null ? new CopyPasteActionCallback(getActivity()) : null;
        if (copyPasteCallback != null) {
            actionMode = getActivity().startActionMode(copyPasteCallback);
        }
    }

    @Override
    public boolean onBackPressed() {
        if (controller != null) {
            if (controller.isSaving()) {
                return true;
            }
            O2Activity activity = (O2Activity)getActivity();
            if (activity == null) {
                return false;
            }
            if (activity.onCloseDialog(controller.isDirty())) {
                return true;
            }
            boolean canSave = checkFileFlag(8);
            boolean canSaveAs = checkFileFlag(16);
            if (!controller.isDirty() || !canSave && !canSaveAs) {
                activity.onFinishEditing(0);
                return false;
            } else {
                // Button ids follow the label order: flag 8 alone gives Save, Discard, Cancel.
                // SaveDialogClickListener receives the same list, so a clicked index maps back to
                // its string id.
                ArrayList buttonIds = new ArrayList();
                if (canSave) {
                    buttonIds.add(Integer.valueOf(R.string.o2__saveButton));
                }
                if (canSaveAs) {
                    buttonIds.add(Integer.valueOf(R.string.o2__saveAsButton));
                }
                buttonIds.add(Integer.valueOf(R.string.o2__discardButton));
                buttonIds.add(Integer.valueOf(R.string.o2__cancelButton));
                String labels[] = new String[buttonIds.size()];
                for (int index = 0; index < labels.length; index++)
                {
                    labels[index] = getString(((Integer) (buttonIds.get(index))).intValue());
                }

                // The prompt takes the activity's context, and the choice is handled by
                // SaveDialogClickListener, not here.
                AlertDialog alertdialog = (new android.app.AlertDialog.Builder(getActivity())).setTitle(R.string.o2__savePrompt).setItems(labels, new SaveDialogClickListener(this, buttonIds)).create();
                alertdialog.show();
            }
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        new StringBuilder("onConfigurationChanged: ").append(configuration);
        if (controller != null) {
            // The controller gets the new configuration and then the new orientation value through
            // onProgress.
            controller.onConfigurationChanged(configuration);
            controller.onProgress(configuration.orientation);
        }
        // The pager adapter is rebuilt from the class of the object that bindDocument() returns,
        // so that class needs a public Context constructor.
        if (toolbar != null && toolbar.bindDocument() != null) {
            Class adapterClass = toolbar.bindDocument().getClass();
            createPagerAdapter(adapterClass, true);
        }
        syncToolbarVisibility();
    }

    /**
     * Static accessors let helper listeners reach private state; the controller they return is
     * null once onDestroyView has run.
     */
    public static OfficeController getDocumentView(OfficeFragment fragment) {
        return fragment.controller;
    }

    public static ActionMode getActionMode(OfficeFragment fragment)
    {
        return fragment.actionMode;
    }

    public static ActionMode clearActionMode(OfficeFragment fragment, ActionMode mode) {
        // Clears the stored mode whatever mode is passed in, and always returns null.
        fragment.actionMode = null;
        return null;
    }

    public static int getSelectionCount(OfficeFragment fragment)
    {
        return fragment.selectionCount;
    }

    public static int setSelectionCount(OfficeFragment fragment, int count)
    {
        // Stores the count and returns the value assigned.
        return fragment.selectionCount = count;
    }

    public static boolean markEditing(OfficeFragment fragment, boolean value)
    {
        // Sets finishAfterSave, which the SAVED handler checks, and returns the value assigned.
        return fragment.finishAfterSave = value;
    }

    public static EventBus getEventBus(OfficeFragment fragment)
    {
        return fragment.eventBus;
    }

}
