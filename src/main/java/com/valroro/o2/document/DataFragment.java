/*
 * Retained Android fragment that owns one office document for its activity: it creates or loads
 * the document, hands it to an editing fragment, and writes it back when asked to save.
 * performAction records the file, configures the engine and starts either a create task or a load
 * task. A load may show a password dialog before parsing, and its outcome goes to finishLoading,
 * which reports success or failure to the O2File and then either starts an OfficeFragment or
 * aborts editing. Saves arrive as SaveEvent values on the shared EventBus and go through accept
 * and saveFileAsync to a background task; saveFileSync does the blocking save. The fields
 * currentFile, data, password and document are shared by these steps, and the static helpers at
 * the end give outside code access to them and to the private steps.
 */
package com.valroro.o2.document;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.valroro.o2.api.IDataFragment;
import com.valroro.o2.api.O2Activity;
import com.valroro.o2.api.O2File;
import com.valroro.o2.api.O2FileType;
import com.valroro.o2.api.O2Log;
import com.valroro.o2.api.R;
import com.valroro.notes.ShapeTextView;
import com.valroro.wordprocessor.WordprocessorView;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import app.sheet.AnimationBuilder;
import app.sheet.BiffUtil;
import app.sheet.ByteBlock2;
import app.sheet.ByteBuffer2;
import app.sheet.Callback;
import app.sheet.ColorType2;
import app.sheet.Config;
import app.sheet.CreateDataTask;
import app.sheet.DocumentHost;
import app.sheet.EventBus;
import app.sheet.EventType;
import app.sheet.FormulaBook;
import app.sheet.LoadFileTask;
import app.sheet.LocaleTranslator;
import app.sheet.OpenDataTask;
import app.sheet.PasswordDialogFragment;
import app.sheet.PasswordListener;
import app.sheet.PasswordMode;
import app.sheet.RefCountedObject;
import app.sheet.ResultHolder;
import app.sheet.SaveEvent;
import app.sheet.SaveFileTask;
import app.sheet.SaveState;
import app.sheet.ShapeDefaults;
import app.sheet.ShapeGroup3;
import app.sheet.ShapeTextBody;
import app.sheet.Slide;
import app.sheet.StringCache3;
import app.sheet.TextBuffer3;
import app.sheet.StubRecord;
import app.sheet.TextEvent;
import app.sheet.TextFileReaderWriter;
import app.sheet.ValueHolder;

/**
 * Implements Callback so that accept takes the bus events registered in onCreate, and
 * PasswordListener so that the password dialog reports back through onPasswordEntered or
 * onPasswordCancelled.
 */
public class DataFragment extends Fragment implements IDataFragment, Callback, PasswordListener
{
	private static final String TAG = "DataFragment";

	/**
	 * Process-wide bus instance; onCreate registers this fragment on it and onDestroy unregisters
	 * it.
	 */
	private final EventBus eventBus = EventBus.getInstance();
	/**
	 * The file being edited; performAction sets it and onDestroy clears it. It is null before
	 * performAction, and finishLoading and accept check for that.
	 */
	private O2File currentFile;
	/**
	 * Raw file bytes held between reading and parsing; finishLoading drops them so they are not
	 * kept for the whole editing session.
	 */
	private ByteBlock2 data;
	/**
	 * Password typed into the dialog, kept only until finishLoading clears it.
	 */
	private String password;
	/**
	 * The loaded or created document, stored only by a successful finishLoading. The auto-save and
	 * password-change branches of accept read it without a null check, so those events must come
	 * after a successful load.
	 */
	ResultHolder document;
	/**
	 * Starts true; performAction overwrites it from the action id.
	 */
	private boolean editAllowed = true;

	@Override
	public O2File getCurrentFile()
	{
		return currentFile;
	}

	@Override
	public boolean isEditAllowed()
	{
		return editAllowed;
	}

	@Override
	public void setIsEditing(boolean isEditing)
	{
		editAllowed = isEditing;
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A retained instance survives activity recreation, such as rotation, together with its
		// loaded document and its bus registrations.
		this.setRetainInstance(true);

		// Three save states and the text CHANGE event are registered; accept handles each of them.
		eventBus.registerEnum(this, SaveEvent.class, SaveState.SAVE);
		eventBus.registerEnum(this, SaveEvent.class, SaveState.SAVE_AS);
		eventBus.registerEnum(this, SaveEvent.class, SaveState.AUTO_SAVE);
		eventBus.registerEnum(this, TextEvent.class, EventType.CHANGE);
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
	}

	@Override
	public void onDetach()
	{
		super.onDetach();
	}

	@Override
	public void onDestroy()
	{
		// Tells the file that the activity is done, with result 0. An exception from that callback
		// is logged and swallowed, so teardown still clears the state and unregisters.
		if (currentFile != null)
		{
			try {
				currentFile.onActivityComplete(0);
			} catch (Exception e) {
				O2Log.e(TAG, "onActivityComplete() threw exception", e);
				O2Log.caughtException(e);
			}
		}

		currentFile = null;
		data = null;
		document = null;

		// Without this the bus could still deliver save and text events to a destroyed fragment.
		eventBus.unregister(this);

		super.onDestroy();
	}

	/**
	 * Records the engine version in the log's key-value data, sets the shared Config to ARGB
	 * colours and configures locale translation for the context. It runs on every performAction,
	 * not only once.
	 */
	private static void initEngine(Context context)
	{
		O2Log.instance.put("Engine version", Config.getVersionString());

		Config config = Config.getInstance();
		config.colorType = ColorType2._ct_argb;
		LocaleTranslator.configure(context);
	}

	@Override
	public void performAction(int actionId, O2File dataFile)
	{
		new StringBuilder("performAction ").append(actionId).append(" file ").append(dataFile.getId());
		// Stored before the engine setup and the task start, because later steps such as
		// parseExistingFile and finishLoading read it.
		currentFile = dataFile;

		initEngine(getActivity());

		// Editing is allowed only for ACTION_CREATE and ACTION_EDIT; any other id leaves the
		// document read-only.
		setIsEditing(actionId == O2File.ACTION_CREATE || actionId == O2File.ACTION_EDIT);

		// Only ACTION_CREATE goes to createFileAsync; every other id goes to openFileAsync.
		if (actionId == O2File.ACTION_CREATE)
		{
			createFileAsync();
		}
		else
		{
			openFileAsync();
		}
	}

	@Override
	public void performSaveAs(O2FileType fileType)
	{
		// Posts SAVE with the chosen type, not SAVE_AS, so accept saves at once in that type
		// instead of calling onSaveAs.
		EventBus.getInstance().post(new SaveEvent(SaveState.SAVE, fileType));
	}

	@Override
	public void onFileDiscarded()
	{
		// Forwarded only once performAction has set a file.
		if (currentFile != null)
		{
			currentFile.onFileDiscarded();
		}
	}

	/**
	 * Start the data load on a background thread
	 */
	private void createFileAsync()
	{
		new CreateDataTask(this).execute();
	}

	/**
	 * Start the data load on a background thread
	 */
	private void openFileAsync()
	{
		new LoadFileTask(this).execute();
	}

	/**
	 * Go ahead and run the conversion from file to Document
	 * Assume that we correctly retrieved the File, and the correct password (if any)
	 */
	private void parseExistingFile()
	{
		new StringBuilder("parseExistingFile as ").append(currentFile.getFileType().getDefaultExtension());
		// Parsing runs in OpenDataTask, and the password set by onPasswordEntered can be read from
		// outside through passwordOf.
		new OpenDataTask(this).execute();
	}

	private void requestPassword(O2Activity activity, boolean wrongPassword)
	{
		new StringBuilder("requestPassword bad=").append(wrongPassword);

		// The toast explains why the dialog shows again after a failed attempt.
		if (wrongPassword)
		{
			Toast.makeText(activity, R.string.o2__incorrect_password, Toast.LENGTH_LONG).show();
		}

		PasswordDialogFragment fragment = new PasswordDialogFragment();
		// The dialog reports back to this fragment through onPasswordEntered or
		// onPasswordCancelled.
		fragment.listener = this;
		fragment.mode = PasswordMode.ENTER;
		fragment.show(getFragmentManager(), "PasswordDialog");
	}

	/**
	 * User has entered a password, try to open
	 */
	@Override
	final public void onPasswordEntered(DialogFragment dialog, String password)
	{
		// Stored before parsing so the parse step can read it. It stays set until finishLoading.
		this.password = password;
		parseExistingFile();
	}

	/**
	 * User dismissed the dialog.
	 * Exit the editor.
	 */
	@Override
	final public void onPasswordCancelled()
	{
		// finishLoading treats any nonzero code as a failure, so cancelling reports a failed load
		// to the file and aborts editing.
		finishLoading(32768, null);
	}

	/**
	 * Finish up loading the file
	 *
	 * @param errorCode 0 on success
	 * @param document  The document loaded from the file
	 */
	private void finishLoading(int errorCode, ResultHolder document)
	{
		// Cleared first, on success and on failure alike, so neither the password nor the raw
		// bytes outlive the load.
		this.password = null;
		this.data = null;

		if (currentFile != null)
		{
			try
			{
				// The file learns only whether the load succeeded, not the code. If this callback
				// throws, it is logged and the hand-off below still runs.
				currentFile.onFileLoaded(errorCode == 0);
			}
			catch (Exception e)
			{
				O2Log.e(TAG, "O2File.onFileLoaded() threw exception", e);
				O2Log.caughtException(e);
			}
		}
		else
		{
			O2Log.e(TAG, "onLoadingComplete but currentFile is null");
			// With no file there is nothing to edit, so the load is forced to fail.
			errorCode = -1;
		}

		O2Activity activity = (O2Activity) getActivity();
		// With no activity attached, the result is dropped: document is not stored and no editing
		// fragment starts.
		if (activity == null)
		{
			O2Log.e(TAG, "onLoadingComplete but activity is null");
			return;
		}

		//NOTE: Success! This is the goal, now invoke the editing fragment
		if (errorCode == 0)
		{
			new StringBuilder("Start editing file: ").append(currentFile.getId());
			// Stored only on success, so a failed load leaves any earlier value of document in
			// place.
			this.document = document;

			OfficeFragment fragment = (OfficeFragment)
					Fragment.instantiate(activity, OfficeFragment.class.getName());
			// The editing fragment gets a reference back to this data fragment and the file id
			// before the activity shows it.
			fragment.dataFragment = this;
			fragment.currentId = currentFile.getId();
			activity.onStartEditing(fragment);
		}
		else
		{
			new StringBuilder("Abort editing file: ").append(currentFile == null ? "null" : currentFile.getId());
			activity.onAbortEditing();
		}
	}

	@Override
	public boolean canSetPassword()
	{
		// Only the binary Word and Excel types return true; a null UTI or any other type returns
		// false.
		String uti = currentFile.getFileType().getUTI();
		if (uti != null)
		{
			if (uti.equals("com.microsoft.word.doc") ||
				uti.equals("com.microsoft.excel.xls"))
			{
				return true;
			}
		}

		return false;
	}

	/**
	 * Load a new document of particular type
	 *
	 * @param fileType
	 */
	private int createNewDocument(O2FileType fileType, ResultHolder document)
	{
		// Returns 0 when a document was built and -1 otherwise. A null type fails at once.
		if (fileType == null)
		{
			return -1;
		}

		String uti = fileType.getUTI();

		document.selected = true;

		// A DocumentHost type supplies its own document and is checked before any UTI, so its UTI
		// is never compared.
		if (fileType instanceof DocumentHost)
		{
			DocumentHost host = (DocumentHost) fileType;
			getActivity();
			document.slide = host.getPrimaryDocument();
		}

		else if (uti.equals("public.plain-text"))
		{
			document.slide = TextFileReaderWriter.createDocument(getActivity());
		}

		else if (uti.equals("public.comma-separated-values-text"))
		{
			document.slide = TextFileReaderWriter.createSpreadsheet(getString(R.string.o2__initial_sheet_name_x).replace("{0}", "1"));
		}

		else if (uti.equals("com.microsoft.word.doc"))
		{
			// New Word documents start at the device's default paper size, looked up by name and
			// then turned into a size object.
			String sizeName = WordprocessorView.getDefaultPaperSize(getActivity());
			document.slide = BiffUtil.createWordDocument(WordprocessorView.createPaperSize(sizeName));
		}

		else if (uti.equals("org.openxmlformats.wordprocessingml.document"))
		{
			String sizeName = WordprocessorView.getDefaultPaperSize(getActivity());
			document.slide = AnimationBuilder.createDocument(WordprocessorView.createPaperSize(sizeName));
		}

		else if (uti.equals("com.microsoft.excel.xls"))
		{
			// The sheet name comes from a template with a {0} slot filled with 1; a template such
			// as "Sheet {0}" would give "Sheet 1". The CSV and XLSX branches build their names the
			// same way.
			String text = getString(R.string.o2__initial_sheet_name_x);
			text = text.replace("{0}", "1");
			TextBuffer3 sheetName = new TextBuffer3(text);
			document.slide = BiffUtil.createBlankDocument(sheetName);
		}

		else if (uti.equals("org.openxmlformats.spreadsheetml.sheet"))
		{
			String text = getString(R.string.o2__initial_sheet_name_x);
			text = text.replace("{0}", "1");
			TextBuffer3 sheetName = new TextBuffer3(text);
			document.slide = AnimationBuilder.createWorkbook(sheetName);
		}

		else if (uti.equals("com.microsoft.powerpoint.ppt"))
		{
			ShapeGroup3 context = AnimationBuilder.newDefaultContext();
			// A new presentation starts with one slide at index 0, on the first layout of the
			// first master. insertItem hands back a reference of its own, which is dropped here.
			context.insertItem(0, context.getChildAt(0).getItem(0)).release();
			document.slide = context;
		}

		else if (uti.equals("org.openxmlformats.presentationml.presentation"))
		{
			// buildDefaultPresentation already holds its first slide, on the title layout.
			ShapeGroup3 context = AnimationBuilder.buildDefaultPresentation();
			document.slide = context;
		}

		else
		{
			// Only logged. The null check on slide below decides the result.
			O2Log.e(TAG, "Unsupported file type");
		}

		// enable() is applied to every new document; accept makes the same call after a password
		// change, and auto-save writes only when slide.active is set.
		if (document.slide != null)
		{
			document.slide.enable();
		}

		if (document.slide == null)
		{
			return -1;
		}
		else
		{
			return 0;
		}
	}

	/**
	 * Load a document from an input stream (i.e. MS Office file or equivalent format)
	 */
	private int loadFileData(ResultHolder document, O2File dataFile, ByteBlock2 data, String preview)
	{
		// Returns 0 on success or the error state recorded in status.
		O2FileType fileType = dataFile.getFileType();

		//check actual header code, based on the bytes of the data we loaded
		{
			// The declared type is checked against the header bytes actually read. On a mismatch
			// the file's own type is replaced, so later saves use the detected format.
			fileType = fileType.getSanitizedFileType(data.getData());
			if (!dataFile.getFileType().getUTI().equals(fileType.getUTI()))
			{
				Log.e(TAG, "Incorrect file type, changing " + dataFile.getFileType().getDefaultExtension() + " to " + fileType.getDefaultExtension());
				dataFile.setFileType(fileType);
			}
		}

		String uti = fileType.getUTI();

		// The preview text, when given, is wrapped once and handed to each format reader through
		// setPassword.
		document.preview = preview == null ? null : new TextBuffer3(preview);

		int exportError = 0;
		// isValid() on status reports that an error was recorded; state holds the code and value
		// holds the message.
		StringCache3 status = new StringCache3();

		if (fileType instanceof DocumentHost)
		{
			DocumentHost host = (DocumentHost) fileType;
			getActivity();
			document.slide = host.getSecondaryDocument();
		}

		else if (uti.equals("public.plain-text"))
		{
			document.slide = TextFileReaderWriter.loadDocument(getActivity(), data);
		}

		else if (uti.equals("public.comma-separated-values-text"))
		{
			String sheetName = getString(R.string.o2__initial_sheet_name_x).replace("{0}", "1");
			document.slide = TextFileReaderWriter.loadCsv(getActivity(), data, sheetName);
		}

		else if (uti.equals("com.microsoft.word.doc"))
		{
			StubRecord intermediate = new StubRecord();
			intermediate.setPassword(document.preview);
			document.slide = BiffUtil.loadWordDocument(data, status, intermediate);
		}

		else if (uti.equals("org.openxmlformats.wordprocessingml.document"))
		{
			StubRecord intermediate = new StubRecord();
			intermediate.setPassword(document.preview);
			document.slide = AnimationBuilder.readDocument(data, status, intermediate);
		}

		else if (uti.equals("com.microsoft.excel.xls"))
		{
			ShapeDefaults intermediate = new ShapeDefaults();
			intermediate.setPassword(document.preview);
			document.slide = BiffUtil.loadDocument(data, status, intermediate);
		}

		else if (uti.equals("org.openxmlformats.spreadsheetml.sheet"))
		{
			ShapeDefaults intermediate = new ShapeDefaults();
			intermediate.setPassword(document.preview);
			document.slide = AnimationBuilder.readWorkbookFromBytes(data, status, intermediate);
		}

		else if (uti.equals("com.microsoft.powerpoint.ppt"))
		{
			ShapeTextBody intermediate = new ShapeTextBody();
			intermediate.setPassword(document.preview);
			document.slide = AnimationBuilder.createContext(data, status, intermediate);
		}

		else if (uti.equals("org.openxmlformats.presentationml.presentation"))
		{
			ShapeTextBody intermediate = new ShapeTextBody();
			intermediate.setPassword(document.preview);
			document.slide = AnimationBuilder.readPresentation(data, status, intermediate);
		}

		else if (uti.equals("public.rtf"))
		{
			document.slide = TextFileReaderWriter.loadRtf(getActivity(), data);
		}

		else
		{
			// An unsupported type records -1 directly, so the generic check below leaves its
			// message alone.
			status.state = -1;
			TextBuffer3 error = new TextBuffer3("Unsupported file type");
			status.setValue(error, true);
		}

		// A reader that returns no document without reporting an error still fails, with a generic
		// message.
		if (document.slide == null && !status.isValid())
		{
			status.state = -1;
			TextBuffer3 error = new TextBuffer3("Unexpected error loading file");
			status.setValue(error, true);
		}

		// On error the code in status.state is returned and the slide is left untouched; an
		// unsupported type, for example, returns -1.
		if (status.isValid())
		{
			TextBuffer3 error = status.value;
			if (error == null)
			{
				error = new TextBuffer3("No error description");
			}

			O2Log.e(TAG, "Error loading file: " + error);
			exportError = status.state;
		}
		else if (dataFile.hasFlag(4096))
		{
			document.slide.enable();
		}
		else
		{
			// A document just read is unchanged, whatever its reader left marked.
			document.slide.disable(true);
		}

		return exportError;
	}

	/**
	 * Load the original source data from file.
	 */
	private ByteBlock2 readFile(O2File dataFile)
	{
		// A failure to open is logged and gives null rather than throwing. A null stream is turned
		// into an exception so that it takes the same path.
		InputStream input = null;

		try
		{
			input = dataFile.onLoad();

			if (input == null)
			{
				throw new NullPointerException("onLoad() returned null");
			}
		}
		catch (Exception e)
		{
			O2Log.e(TAG, "O2File.onLoad() threw exception", e);
			O2Log.caughtException(e);
		}

		ByteBlock2 data = null;
		if (input != null)
		{
			// readStream returns null on a read error. The stream is closed either way, and close
			// errors are ignored because the bytes are already in memory.
			data = readStream(input);

			try
			{
				input.close();
			}
			catch (IOException e)
			{
				//ignore
			}
		}

		return data;
	}

	private static ByteBlock2 readStream(InputStream input)
	{
		ByteBuffer2 data = new ByteBuffer2();
		// Reads in 32 KB chunks and appends only as many bytes as each call returned.
		byte[] buffer = new byte[0x8000];

		int bytesRead;
		do
		{
			try
			{
				bytesRead = input.read(buffer, 0, buffer.length);
			}
			catch (Exception e)
			{
				O2Log.e(TAG, "Error reading file data", e);
				O2Log.caughtException(e);
				// A read error throws away the bytes read so far and returns null.
				return null;
			}

			if (bytesRead > 0)
			{
				data.appendBytes(buffer, bytesRead);
			}
		}
		while (bytesRead > 0);

		return data;
	}

	/**
	 * Handles save requests and password changes
	 */
	@Override
	final public void accept(ValueHolder newvar)
	{
		// Save events are ignored until a file is set. TextEvents are handled whether or not a
		// file is set.
		if (newvar instanceof SaveEvent && currentFile != null)
		{
			SaveEvent event = (SaveEvent) newvar;
			if (event.value == SaveState.SAVE)
			{
				// A SAVE that names no type saves in the file's current type.
				O2FileType fileType = event.fileType;
				if (fileType == null)
				{
					fileType = currentFile.getFileType();
				}
				saveFileAsync(currentFile, fileType, false, null);
			}
			else if (event.value == SaveState.SAVE_AS)
			{
				Activity activity = getActivity();
				// Save-as is handed to the file, which needs an O2Activity; with any other
				// activity nothing happens.
				if (!(activity instanceof O2Activity))
				{
					return;
				}

				try
				{
					currentFile.onSaveAs((O2Activity) activity);
				}
				catch (Exception e)
				{
					O2Log.e(TAG, "O2File.onSaveAs() threw exception", e);
					O2Log.caughtException(e);
				}
			}
			else if (event.value == SaveState.AUTO_SAVE)
			{
				// Auto-save writes only when the document's active flag is set. It passes
				// isAutoSave as true, so the writers do not set markSaved.
				boolean isModified = document.slide.active;
				new StringBuilder("Auto-save triggered dirty=").append(isModified);
				if (isModified)
				{
					saveFileAsync(currentFile, currentFile.getFileType(), true, null);
				}
			}
		}

		else if (newvar instanceof TextEvent)
		{
			TextEvent event = (TextEvent) newvar;
			// The event text replaces document.preview, which each writer in saveFileSync receives
			// through setPassword. enable() follows, the same call made on new documents.
			document.preview = new TextBuffer3(event.text);

			document.slide.enable();

			//toast a message
			eventBus.post(new TextEvent(EventType.CHANGED));
			Activity activity = RefCountedObject.unwrap(getActivity(), Activity.class);
			Toast.makeText(activity, R.string.o2__password_saved_message, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Start the data save on a background thread
	 *
	 * @param dataFile
	 * @param fileType
	 * @param isAutoSave
	 */
	private void saveFileAsync(O2File dataFile, O2FileType fileType, boolean isAutoSave, String deviceId)
	{
		// Text being typed into a shape goes into the shape first, as when the shape is left, so
		// that the file holds it in each form the shape is written in.
		View focused = (getActivity() == null) ? null : getActivity().getWindow().getDecorView().findFocus();
		// Only a focused ShapeTextView needs this; when no activity is attached, focused is null
		// and the step is skipped.
		if (focused instanceof ShapeTextView)
		{
			((ShapeTextView) focused).syncShapeText();
		}
		// Listeners hear SAVING before the background task starts.
		eventBus.post(new SaveEvent(SaveState.SAVING, isAutoSave, false));
		new SaveFileTask(this, dataFile, fileType, isAutoSave, null).execute();
	}

	/**
	 * Save the document and/or data block to an output stream
	 */
	final public boolean saveFileSync(O2File dataFile, O2FileType fileType, boolean isAutoSave, String deviceId)
	{
		// Blocks the calling thread and returns true only when every step succeeded. Each step
		// below runs only while status holds no error, so the first error recorded decides the
		// outcome, except that a failed close writes its own message.
		String fileId = dataFile.getId();
		String uti = fileType.getUTI();
		// User saves set markSaved on each writer's options and auto-saves do not, so an auto-save
		// leaves the document's modified state as it was.
		boolean isUserSave = !isAutoSave;

		new StringBuilder("saveFileSync() id=").append(fileId).append(" auto=").append(isAutoSave);
		StringCache3 status = new StringCache3();

		// document is null before a successful load. That case is recorded as an error instead of
		// throwing.
		if (document == null)
		{
			Log.e(TAG, "Unexpected error saving document id=" + fileId);
			status.state = -1;
			TextBuffer3 error = new TextBuffer3("Unexpected error saving document");
			status.setValue(error, true);
		}

		//NOTE: Blocking API call
		ByteBlock2 data = null;
		if (!status.isValid() && document != null)
		{
			// A DocumentHost type supplies its own bytes. Only a user save then calls
			// disable(true), the call a fresh load also makes.
			if (fileType instanceof DocumentHost)
			{
				if (document.preview != null)
				{
					document.preview.toString();
				}

				DocumentHost host = (DocumentHost) fileType;
				getActivity();
				byte[] docData = host.getData();
				if (docData != null)
				{
					data = new ByteBlock2().setBuffer(docData);
					if (isUserSave)
					{
						document.slide.disable(true);
					}
				}
			}

			else if (uti.equals("public.plain-text"))
			{
				StubRecord intermediate = new StubRecord();
				intermediate.markSaved = isUserSave;
				intermediate.setPassword(document.preview);
				data = TextFileReaderWriter.saveDocument(getActivity(), (Slide) document.slide, intermediate);
			}

			else if (uti.equals("public.comma-separated-values-text"))
			{
				StubRecord intermediate = new StubRecord();
				intermediate.markSaved = isUserSave;
				intermediate.setPassword(document.preview);
				data = TextFileReaderWriter.saveCsv(getActivity(), (FormulaBook) document.slide, intermediate);
			}

			else if (uti.equals("com.microsoft.word.doc"))
			{
				StubRecord intermediate = new StubRecord();
				intermediate.markSaved = isUserSave;
				intermediate.setPassword(document.preview);
				data = BiffUtil.saveWordDocument((Slide) document.slide, status, intermediate);
			}

			else if (uti.equals("org.openxmlformats.wordprocessingml.document"))
			{
				StubRecord intermediate = new StubRecord();
				intermediate.markSaved = isUserSave;
				intermediate.setPassword(document.preview);
				data = AnimationBuilder.writeDocument((Slide) document.slide, status, intermediate);
			}

			else if (uti.equals("com.microsoft.excel.xls"))
			{
				ShapeDefaults intermediate = new ShapeDefaults();
				intermediate.markSaved = isUserSave;
				intermediate.setPassword(document.preview);
				data = BiffUtil.saveDocument((FormulaBook) document.slide, status, intermediate);
			}

			else if (uti.equals("org.openxmlformats.spreadsheetml.sheet"))
			{
				ShapeDefaults intermediate = new ShapeDefaults();
				intermediate.markSaved = isUserSave;
				intermediate.setPassword(document.preview);
				data = AnimationBuilder.saveWorkbook((FormulaBook) document.slide, status, intermediate);
			}

			else if (uti.equals("com.microsoft.powerpoint.ppt"))
			{
				ShapeTextBody intermediate = new ShapeTextBody();
				intermediate.markSaved = isUserSave;
				intermediate.setPassword(document.preview);
				data = AnimationBuilder.writePresentation((ShapeGroup3) document.slide, status, intermediate);
			}

			else if (uti.equals("org.openxmlformats.presentationml.presentation"))
			{
				ShapeTextBody intermediate = new ShapeTextBody();
				intermediate.markSaved = isUserSave;
				intermediate.setPassword(document.preview);
				data = AnimationBuilder.savePresentation((ShapeGroup3) document.slide, status, intermediate);
			}

			else
			{
				status.state = -1;
				TextBuffer3 error = new TextBuffer3("Unsupported file type");
				status.setValue(error, true);
			}
		}

		// A writer that returns no bytes without reporting an error still fails here.
		if (!status.isValid() && data == null)
		{
			status.state = -1;
			TextBuffer3 error = new TextBuffer3("Unexpected error preparing data");
			status.setValue(error, true);
		}

		OutputStream output = null;
		if (!status.isValid())
		{
			try
			{
				// The file supplies the output stream. A null stream or an exception is recorded
				// as an error, and nothing is written.
				output = dataFile.onSave(isAutoSave);
				if (output == null)
				{
					throw new NullPointerException("onSave() returned null");
				}
			}
			catch (Exception e)
			{
				O2Log.e(TAG, "O2File.onSave() threw exception", e);
				O2Log.caughtException(e);
				status.state = -1;
				TextBuffer3 error = new TextBuffer3("O2File.onSave() threw exception");
				status.setValue(error, true);
			}
		}

		// writeData runs only when both the data and a stream are in hand.
		if (!status.isValid() && !writeData(data, output))
		{
			status.state = -1;
			TextBuffer3 error = new TextBuffer3("Unexpected exception while writing file");
			status.setValue(error, true);
		}

		// The stream is closed even after a failed write. A close failure is recorded as an error
		// and replaces any earlier message.
		if (output != null)
		{
			try
			{
				output.close();
			}
			catch (IOException e)
			{
				status.state = -1;
				TextBuffer3 error = new TextBuffer3("Unexpected exception closing stream");
				status.setValue(error, true);
			}
		}

		if (status.isValid())
		{
			O2Log.e(TAG, "saveFileSync() failed, code=" + status.state + " " + status.value);
		}
		else
		{
			O2Log.i(TAG, "saveFileSync() succeeded");
		}

		// Inverts the error flag, so true means the file was saved.
		return !status.isValid();
	}

	/**
	 * NOTE: This is called from a background thread
	 */
	private static boolean writeData(ByteBlock2 data, OutputStream output)
	{
		// Writes in 32 KB chunks: 70000 bytes, for example, go out as 32768, 32768 and 4464. Any
		// exception, including one from write, is logged and gives false. The stream is left open
		// for the caller to close.
		boolean success = true;

		try
		{
			byte[] buffer = data.getData();
			int bufferSize = data.size();
			String.format("Writing %d bytes", bufferSize);
			int transferSize = 0;
			while (transferSize < bufferSize)
			{
				int writeSize = bufferSize - transferSize;
				writeSize = Math.min(writeSize, 0x8000);
				output.write(buffer, transferSize, writeSize);
				transferSize += writeSize;
			}
			String.format("Wrote %d bytes", transferSize);
		}
		catch (Exception e)
		{
			O2Log.e(TAG, "Error writing to stream", e);
			O2Log.caughtException(e);
			success = false;
		}

		return success;
	}

	/**
	 * The static helpers below read, set or call private members of the fragment they are given.
	 */
	public static O2File currentFileOf(DataFragment fragment)
	{
		return fragment.currentFile;
	}

	public static int createNewDocumentFor(DataFragment fragment, O2FileType fileType, ResultHolder document)
	{
		return fragment.createNewDocument(fileType, document);
	}

	public static void finishLoadingFor(DataFragment fragment, int errorCode, ResultHolder document)
	{
		fragment.finishLoading(errorCode, document);
	}

	public static ByteBlock2 readFileFor(DataFragment fragment, O2File dataFile)
	{
		return fragment.readFile(dataFile);
	}

	/**
	 * Stores the bytes on the fragment and returns the same block. finishLoading clears it again.
	 */
	public static ByteBlock2 setDataOf(DataFragment fragment, ByteBlock2 data)
	{
		fragment.data = data;
		return data;
	}

	public static void parseExistingFileFor(DataFragment fragment)
	{
		fragment.parseExistingFile();
	}

	public static ByteBlock2 dataOf(DataFragment fragment)
	{
		return fragment.data;
	}

	public static String passwordOf(DataFragment fragment)
	{
		return fragment.password;
	}

	/**
	 * The preview argument goes to loadFileData, where it becomes the password text given to each
	 * reader.
	 */
	public static int loadFileDataFor(DataFragment fragment, ResultHolder document, O2File dataFile, ByteBlock2 data, String preview)
	{
		return fragment.loadFileData(document, dataFile, data, preview);
	}

	public static void requestPasswordFor(DataFragment fragment, O2Activity activity, boolean wrongPassword)
	{
		fragment.requestPassword(activity, wrongPassword);
	}

	public static EventBus eventBusOf(DataFragment fragment)
	{
		return fragment.eventBus;
	}

}
