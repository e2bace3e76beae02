/*
 * Runs a page transition on its own thread and draws it into a TextureView with OpenGL ES 2
 * through EGL. The constructor registers as the surface listener, and run() waits on lock until
 * the UI side hands over a SurfaceTexture. initEgl then binds a context to that surface, and
 * renderLoop draws and swaps frames until the painter finishes or stopped is set. Showing and
 * hiding the view is posted to a Handler through ShowViewRunnable and HideViewRunnable. At the end
 * the EGL objects are released, the listener is detached, the view is hidden and
 * callback.finishView is called.
 */
package app.sheet;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.opengl.Matrix;
import android.os.Handler;
import android.view.TextureView;

import com.valroro.o2.api.O2Log;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

public final class AnimationRenderer extends Thread implements TextureView.SurfaceTextureListener
{
	private EGL10 egl;
	private EGLDisplay display;
	private EGLSurface eglSurface;
	private EGLContext eglContext;
	private Object lock;
	private volatile boolean stopped;
	private SurfaceTexture surfaceTexture;
	private TextureTransition callback;
	private int bufferIndex[];
	/**
	 * Orthographic projection over the surface size, filled by onSurfaceTextureAvailable.
	 */
	private float[] projectionMatrix;
	private int viewWidth;
	private int viewHeight;
	private int offsetX; // viewX
	private int offsetY; // viewY
	private PageTransition painter;
	private boolean firstFrame;
	/**
	 * Created in the constructor, so the runnables posted to it run on the constructing thread's
	 * Looper.
	 */
	private Handler handler;
	/**
	 * Set to true when a show is posted and to false when a hide is posted; the posted runnables
	 * write it again when they run.
	 */
	boolean visible;
	TextureView textureView;

	/**
	 * Creates a new renderer thread drawing into the given texture view
	 * */
	public AnimationRenderer(final Context context, 
			final TextureView view, 
			final PageTransition painter, 
      final TextureTransition callback)
	{
		super("GLViewRenderer");

		// Guards surfaceTexture, which is shared between the UI surface callbacks and this thread.
		// stopped is volatile, so it is seen without the lock.
		this.lock = new Object();
		this.painter = null;
		this.firstFrame = true;
		this.projectionMatrix = new float[16];
		this.bufferIndex = new int[1];
		this.handler = new Handler();

		this.offsetX = 0;
		this.offsetY = 0;
		// The size is one pixel larger than the view: a 480 by 800 view gives 481 by 801, which
		// reaches painter.setViewport on the first frame.
		this.viewWidth = view.getWidth() + 1;
		this.viewHeight = view.getHeight() + 1;

		this.textureView = view;
		this.textureView.setSurfaceTextureListener(this);
    this.callback = callback;

		this.bufferIndex[0] = -1;
		this.painter = painter;
    this.visible = false;

		// The surface already exists, so no availability callback will arrive
		if (view.isAvailable()) 
		{
			// Calling the listener directly stores the surface, so run() does not wait for it.
			onSurfaceTextureAvailable(view.getSurfaceTexture(), view.getWidth(), view.getHeight());
    }
    else 
    {
      // visible is true from here on, so the scheduleShow calls in renderLoop post nothing more
      // until a hide.
      scheduleShow();
    }
	}

	@Override
	public final void run() 
	{
    // Reset so the first pass of renderLoop sets the painter's viewport and starts it exactly
    // once.
    this.firstFrame = true;

		try
		{
			synchronized (lock) 
			{
				// The condition is tested again after each wake-up, so a destroy that arrives
				// before any surface ends the wait without rendering.
				while (!stopped && surfaceTexture == null) 
				{
					try 
					{
						lock.wait();
					}
					catch (InterruptedException ex) 
					{
						// The wrapped interrupt is logged by the outer catch, and the cleanup and
						// finish callback still run.
						throw new RuntimeException(ex);
					}
				}

				if (!stopped) 
				{
					// The lock is held for the whole render; onSurfaceTextureDestroyed sets
					// stopped before it waits for the lock, so renderLoop ends first.
					initEgl();
					renderLoop();
				}
			}
		}
		catch (Exception ex) 
		{
			O2Log.e("GLViewAnimationRenderer", "rendering failed", ex);
		}
		
		// egl is assigned only inside initEgl, so teardown is skipped when the thread stopped
		// before rendering.
		if (egl != null)
		{
			egl.eglMakeCurrent(display, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
			egl.eglDestroySurface(display, eglSurface);
			egl.eglDestroyContext(display, eglContext);
		}

    // Detaching keeps later surface callbacks from reaching a renderer whose thread has ended.
    textureView.setSurfaceTextureListener(null);

    scheduleHide();
    callback.finishView(textureView);
	}
	
	private void renderLoop() 
	{
		int width;
		int height;
		int x;
		int y;

		boolean res;

		while (!stopped && !painter.finished) 
		{
			width = viewWidth;
			height = viewHeight;

      x = offsetX;
			y = offsetY;

			if ((painter == null) && !firstFrame) 
			{
				GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
			}
			else 
			{
				if (firstFrame) 
				{
					firstFrame = false;
					// The painter receives only the viewport captured on this first pass; later
					// values are not forwarded.
					painter.setViewport(x, y, width, height);
					painter.start();
				}

				painter.draw();
			}

			// draw() may have just finished the painter; in that case the swap and show are
			// skipped and the loop ends.
			if (!stopped && !painter.finished)
			{
				res = egl.eglSwapBuffers(display, eglSurface);
				if (!res) 
				{
					// A failed swap ends the loop on its next test.
					stopped = true;
				}

				// The view is shown only after a frame has been swapped.
				scheduleShow();
			}
		}
	}

	@Override
	public final void onSurfaceTextureAvailable(final SurfaceTexture surface, final int width, final int height) 
	{
		GLES20.glViewport(0, 0, viewWidth, viewHeight);
		// Maps x from 0 to width and y from 0 to height onto clip space, using the size this
		// callback reports.
		Matrix.orthoM(projectionMatrix, 0, 0, width, 0, height, -1, 1);
		synchronized (lock) 
		{
			// The field is set and the notify sent under the same lock, so run() cannot miss the
			// hand-over between its null test and its wait.
			surfaceTexture = surface;
			lock.notify();
		}
	}

	@Override
	public final void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) 
	{
		// Size changes are ignored, and the viewport fixed on the first frame stays in use.
		return;
	}

	@Override
	public final boolean onSurfaceTextureDestroyed(SurfaceTexture surface) 
	{
		stopped = true;
		synchronized (lock) 
		{
			surfaceTexture = null;
		}
		// Returning true lets the TextureView release the SurfaceTexture itself.
		return true;
	}

	@Override
	public final void onSurfaceTextureUpdated(SurfaceTexture surface) 
	{
		return;
	}
	
	/**
	 * Field initializers run before the constructor body, so the scheduleShow call in the
	 * constructor already has this runnable.
	 */
	private Runnable showRunnable = new ShowViewRunnable(this);
	private Runnable hideRunnable = new HideViewRunnable(this);

	private void scheduleShow() 
	{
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

	private void checkEglError() 
	{
		final int error;

		// The error is only logged; failed create calls are caught by the checks that follow them.
		if ((error = egl.eglGetError()) != EGL10.EGL_SUCCESS) 
		{
			O2Log.e("GLViewAnimationRenderer", "EGL error = 0x" + Integer.toHexString(error));
		}
	} 
	
	private void initEgl() 
	{
		int error;

		// The steps run in this order: get the display, initialize it, choose a config, create the
		// context, create the window surface on surfaceTexture, then make it current.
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
		// Requests an ES 2 capable RGB 5-6-5 buffer with no alpha, depth or stencil; at most one
		// matching config is taken.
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
				O2Log.e("GLViewAnimationRenderer", "eglCreateWindowSurface returned EGL10.EGL_BAD_NATIVE_WINDOW");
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
