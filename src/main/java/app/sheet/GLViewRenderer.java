/*
 * Draws a PageTransition into a TextureView on its own thread, using OpenGL ES 2 through EGL. The
 * constructor stores a viewport taken from the given rectangle and registers as the surface
 * listener. run() delivers an already available surface to itself, waits on the lock for
 * surfaceTexture, then initEgl binds a context, renderLoop draws and swaps frames, and a finally
 * block releases the EGL objects. The EGL handles, lock, viewport, projection and ready flag are
 * static, so every instance shares them and the latest constructor or initEgl call overwrites
 * them. Visibility changes are posted to a Handler, and callback.onFinish is called at the end.
 */
package app.sheet;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.GLES20;
import android.opengl.GLU;
import android.opengl.GLUtils;
import android.opengl.Matrix;
import android.os.Handler;
import android.util.Log;
import android.view.TextureView;

import com.valroro.iphone.PIXEL_RECT;
import com.valroro.o2.api.O2Log;
import com.valroro.presentation.SingleSlideView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/**
 * Renders a transition on its own thread into a TextureView.
 */
public final class GLViewRenderer extends Thread implements TextureView.SurfaceTextureListener
{
	/**
	 * Static, so each initEgl call replaces the handles held for any earlier renderer.
	 */
	private static EGL10 egl;
	private static EGLDisplay display;
	private static EGLSurface eglSurface;
	private static EGLContext eglContext;

	/**
	 * One lock for all instances: while one thread renders under it, the surface hand-over of any
	 * other instance blocks.
	 */
	private static Object lock = new Object();
	private volatile boolean stopped;
	private SurfaceTexture surfaceTexture;
	private SurfaceTransition callback;
	private int bufferIndex[];

	private static float[] projectionMatrix = new float[16];
	private static int viewWidth;
	private static int viewHeight;
	private static int viewX;
	private static int viewY;

	private PageTransition painter;
	private boolean firstFrame;
	/**
	 * Created in the constructor, so the posted runnables run on the constructing thread's Looper.
	 */
	private Handler handler;
	boolean visible;
	TextureView textureView;

	/** 
	 * Set when the surface already existed at construction time;
	 * run() then handles the availability itself
	 * */
	private static boolean ready;
	/**
	 * Read by ShowSlideRunnable2 when the view is shown.
	 */
	SingleSlideView slideView;

	/**
	 * Creates a new GLViewRenderer 
	 * */
	public GLViewRenderer(
			final Context context, 
			final TextureView view, 
			final PageTransition painter, 
			final SurfaceTransition callback,
			final PIXEL_RECT rect, 
			final SingleSlideView slideView)
	{
		super("GLViewRenderer");

		this.painter = null;
		this.firstFrame = true;
		this.bufferIndex = new int[1];
		this.handler = new Handler();

		// A rect with left 10, top 20, width 300 and height 200 gives viewX 10, viewY 20 and a 301
		// by 201 viewport.
		GLViewRenderer.viewX = (int)rect.left;
		GLViewRenderer.viewY = (int)rect.top;
		GLViewRenderer.viewWidth = (int)rect.width() + 1;
		GLViewRenderer.viewHeight = (int)rect.height() + 1;

		this.textureView = view;
		this.textureView.setSurfaceTextureListener(this);
		this.callback = callback;

		this.bufferIndex[0] = -1;
		this.painter = painter;
		this.visible = false;
		this.slideView = slideView;

		// The surface already exists, so no availability callback will arrive
		if (view.isAvailable()) 
		{
			// ready is static, so constructing another renderer before this run() starts changes
			// what run() reads.
			ready = true;
			return;
		}
		else 
		{
			ready = false;
			scheduleShow();
		}
	}

	@Override
	public final void run() 
	{
		if (ready) 
		{
			// Runs on this thread before the wait, so surfaceTexture is already set and the wait
			// loop falls through.
			onSurfaceTextureAvailable(textureView.getSurfaceTexture(), textureView.getWidth(), textureView.getHeight());
			ready = false;
		}

		firstFrame = true;

		try
		{
			synchronized (lock) 
			{
				// Tested again after each wake-up, because notifyAll on the shared lock wakes the
				// waiting threads of every instance.
				while (!stopped && surfaceTexture == null) 
				{
					try 
					{
						lock.wait();
					}
					catch (InterruptedException ex) 
					{
						// The wrapped interrupt is logged below, and the listener detach, hide and
						// onFinish still run.
						throw new RuntimeException(ex);
					}
				}

				if (!stopped) 
				{
					initEgl();
					try
					{
						renderLoop();
					}
					finally
					{
						// Teardown runs once initEgl returns normally, even if renderLoop throws.
						egl.eglMakeCurrent(display, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
						egl.eglDestroySurface(display, eglSurface);
						egl.eglDestroyContext(display, eglContext);
					}
				}
			}

		}
		catch (Exception ex) 
		{
			O2Log.e("GLViewRenderer", "rendering failed", ex);
		}

		textureView.setSurfaceTextureListener(null);

		scheduleHide();

		// Reached after a normal end and also after a failure that the catch has logged.
		callback.onFinish(callback, true);
	}

	private void renderLoop() 
	{
		int width; // screen width
		int height; // screen height
		int x; // start x axis value
		int y; // start y axis value

		boolean res;

		while (!stopped && !painter.finished) 
		{
			width = viewWidth;
			height = viewHeight;

			x = viewX;
			y = viewY;

			if ((painter == null) && !firstFrame) 
			{
				GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
			}
			else 
			{
				if (firstFrame) 
				{
					firstFrame = false;
					// Only this first pass passes the static viewport to the painter.
					painter.setViewport(x, y, width, height);
					painter.start();
				}

				painter.draw();
			}

			if (!stopped && !painter.finished)
			{
				// A failed swap sets stopped, which ends the loop.
				res = egl.eglSwapBuffers(display, eglSurface);
				if (!res) 
				{
					stopped = true;
				}

				scheduleShow();
			}
		}
	}

	@Override
	public final void onSurfaceTextureAvailable(final SurfaceTexture surface, final int width, final int height) 
	{
		// Writes the projection for the reported surface size into the shared static matrix.
		Matrix.orthoM(projectionMatrix, 0, 0, width, 0, height, -1, 1);
		synchronized (lock) 
		{
			surfaceTexture = surface;
			// egl is static, so this depends on whether any renderer has run initEgl, and
			// glViewport runs on whichever thread delivers this callback.
			if (egl != null) 
			{
				GLES20.glViewport(viewX, viewY, viewWidth, viewHeight);
			}
			// notifyAll is used because threads from several instances may wait on this shared
			// lock.
			lock.notifyAll();
		}
	}

	@Override
	public final void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) 
	{
	}

	@Override
	public final boolean onSurfaceTextureDestroyed(SurfaceTexture surface) 
	{
		// Set before taking the lock so a renderLoop that holds the lock sees it, ends and frees
		// the lock.
		stopped = true;
		synchronized (lock) 
		{
			surfaceTexture = null;
			stopped = true;
		}
		// Returning true lets the TextureView release the SurfaceTexture itself.
		return true;
	}

	@Override
	public final void onSurfaceTextureUpdated(SurfaceTexture surface) 
	{
	}

	/**
	 * Field initializers run before the constructor body, so scheduleShow in the constructor can
	 * post this.
	 */
	private Runnable showRunnable = new ShowSlideRunnable2(this);
	/**
	 * When run, only clears visible; the view's visibility is left as it is.
	 */
	private Runnable hideRunnable = new ResetFlagRunnable(this);

	private void scheduleShow() 
	{
		// Test and set keep at most one show post outstanding.
		if (!visible)
		{
			visible = true;
			handler.post(showRunnable);
		}
	}

	private void scheduleHide() 
	{
		if (visible) 
		{
			visible = false;
			handler.post(hideRunnable);
		}
	}

	/**
	 * Compile shader.
	 *  
	 * @param type Shader type.
	 * @param source Source of the shader.
	 * @return the shader handle
	 * @throws RuntimeException Fails if GL error occurs while loading/compiling shader.
	 */
	public static int compileShader(int type, String source) 
	{
		int shader = GLES20.glCreateShader(type);
		// Needs a current GL context on the calling thread; the first step that reports an error
		// throws, and the shader created so far is left as it is.
		checkGlError("glCreateShader");

		GLES20.glShaderSource(shader, source);
		checkGlError("glShaderSource");

		GLES20.glCompileShader(shader);
		checkGlError("glCompileShader");

		return shader;
	}

	/**
	 * Logs and throws if the last GL operation reported an error.
	 */
	public static void checkGlError(String glOperation) 
	{
		int error;

		// A non-zero error code is logged and then thrown with the same message, its numeric code
		// and its gluErrorString text.
		if ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR)
		{
			O2Log.e("GLViewRenderer", glOperation + ": glError " + error + " : " + GLU.gluErrorString(error));
			throw new RuntimeException(glOperation + ": glError " + error + " : " + GLU.gluErrorString(error));
		}
	}

	private static void checkEglError() 
	{
		// Lets this be called before any initEgl has assigned the static egl.
		if (egl == null) 
		{
			return;
		}

		int error;

		// Only logs; the create calls are judged by the checks that follow them.
		if ((error = egl.eglGetError()) != EGL10.EGL_SUCCESS) 
		{
			O2Log.e("GLViewRenderer", "EGL error = 0x" + Integer.toHexString(error));
		}
	}

	private void initEgl() 
	{
		int error;

		// The steps run in order: display, initialize, choose a config, create the context, create
		// the window surface, then make it current.
		egl = (EGL10)EGLContext.getEGL();
		display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);

		if (display == EGL10.EGL_NO_DISPLAY) 
		{
			throw new RuntimeException("eglGetDisplay failed " + GLUtils.getEGLErrorString(egl.eglGetError()));
		}

		int[] version = new int[2];
		if (!egl.eglInitialize(display, version)) 
		{
			throw new RuntimeException("eglInitialize failed " + GLUtils.getEGLErrorString(egl.eglGetError()));
		}

		// Get an appropriate EGL framebuffer configuration
		int[] numConfigs = new int[1];
		EGLConfig[] configs = new EGLConfig[1];
		// Requests an ES 2 capable RGB 5-6-5 buffer with no alpha, depth or stencil, and takes at
		// most one config.
		int[] attributes = 
			{ 
				EGL10.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
				EGL10.EGL_RED_SIZE, 5,
				EGL10.EGL_GREEN_SIZE, 6,
				EGL10.EGL_BLUE_SIZE, 5,
				EGL10.EGL_ALPHA_SIZE, 0,
				EGL10.EGL_DEPTH_SIZE, 0,
				EGL10.EGL_STENCIL_SIZE, 0,
				EGL10.EGL_NONE
			};

		if (!egl.eglChooseConfig(display, attributes, configs, 1, numConfigs)) 
		{
			throw new IllegalArgumentException("eglChooseConfig failed " + GLUtils.getEGLErrorString(egl.eglGetError()));
		}

		final EGLConfig eglConfig;
		if (numConfigs[0] > 0) 
		{
			eglConfig = configs[0];
		}
		else 
		{
			eglConfig = null;
		}

		if (eglConfig == null) 
		{
			throw new RuntimeException("eglConfig not initialized");
		}

		// Create an OpenGL ES 2 context
		int[] contextAttribs = { EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE };
		eglContext = egl.eglCreateContext(display, eglConfig, EGL10.EGL_NO_CONTEXT, contextAttribs);
		checkEglError();

		// Create a window surface using the SurfaceTexture as the native window
		eglSurface = egl.eglCreateWindowSurface(display, eglConfig, surfaceTexture, null);
		checkEglError();

		// EGL_BAD_NATIVE_WINDOW is only logged, any other failure throws
		if (eglSurface == null || eglSurface == EGL10.EGL_NO_SURFACE) 
		{
			error = egl.eglGetError();
			if (error == EGL10.EGL_BAD_NATIVE_WINDOW) 
			{
				Log.e("GLViewRenderer", "eglCreateWindowSurface returned " + "EGL10.EGL_BAD_NATIVE_WINDOW");
				return;
			}

			throw new RuntimeException("eglCreateWindowSurface failed " + GLUtils.getEGLErrorString(error));
		}

		// Bind the context
		if (!egl.eglMakeCurrent(display, eglSurface, eglSurface, eglContext)) 
		{
			throw new RuntimeException("eglMakeCurrent failed " + GLUtils.getEGLErrorString(egl.eglGetError()));
		}
	}
}
