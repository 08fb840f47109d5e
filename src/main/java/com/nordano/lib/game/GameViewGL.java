package com.nordano.lib.game;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.nordano.lib.graphics.Texture2D;
import com.nordano.lib.managers.TexturesManager;
import com.nordano.lib.services.DisplayServiceOpenGL;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.Semaphore;

public class GameViewGL extends GLSurfaceView {

	private TexturesManager texturesManager;
    
    private GameRenderer gameRenderer;
    
    private DisplayServiceOpenGL displayService;
    
    private boolean isGameInitialised = false;
    
    private boolean loadingFirstTime;  
    
    /**
     * Allow to exclusively acquire the semaphore only once at a time
     */
    private static final Semaphore sEglSemaphore = new Semaphore(1);
    
    private ArrayBlockingQueue<UserInputEvent> mainGameUserInputPool;
    
    private final int MAIN_INPUT_POOL_SIZE = 20;
    
    private GameThreadGL gameThreadGL;
    
    private Game game;
    
    /**
     * Set by resumeGame: the game resumes only once the new surface has reloaded the content, as
     * the scenes' onAfterLoad must come before their onResume.
     */
    private volatile boolean resumePending;

    public GameViewGL(Context context, AttributeSet attrs) {
        super(context,attrs);
        initialize();
    }

    public GameViewGL(Context context) {
        super(context);
        initialize();
    }
    
    private void initialize() {
    	createInputObjectPool();
        gameRenderer = new GameRenderer();
        gameRenderer.initialize(this);
        setRenderer(gameRenderer);
        displayService = DisplayServiceOpenGL.getInstance();
        texturesManager = TexturesManager.getInstance();
        
        setFocusable(true);
    }

    /**
     * gameThreadGL is null until here and again after stopThread. Touch, pause and resume all need
     * a started thread.
     */
    public void startThread(Game game) {
    	this.game = game;
    	gameThreadGL = new GameThreadGL(this);
        gameThreadGL.setGame(game);        
    	gameThreadGL.start();       
    }
    
    /**
     * The view pauses before the thread; resumeGame does the reverse.
     */
    public void pauseGame() {
    	onPause();
    	gameThreadGL.pauseGame();
    }
    
    public void stopThread() {    	
    	// Failures are ignored, and the field then keeps the old thread.
    	try {
    		gameThreadGL.requestExitAndWait();
    		gameThreadGL = null;
		} catch(Exception e) {
			// nothing to do 
		}
    }
    
    /**
     * Resumes the thread and the view; the game's onResume follows on the GL thread once the
     * re-created surface has reloaded the content (onContentLoaded).
     */
    public void resumeGame() {
    	resumePending = true;
    	gameThreadGL.resumeGame();
    	onResume();    	
    }
    
    /**
     * Called by the renderer after each content load of a new surface.
     */
    void onContentLoaded() {
    	if(resumePending && game != null) {
    		resumePending = false;
    		game.onResume();
    	}
    }
    
	public static Semaphore getSemaphore() {
		return sEglSemaphore;
	}    
    
	private void createInputObjectPool() {
		mainGameUserInputPool = new ArrayBlockingQueue<UserInputEvent>(MAIN_INPUT_POOL_SIZE);
		
		for(int i = 0; i < MAIN_INPUT_POOL_SIZE; ++i) {
			mainGameUserInputPool.add(new UserInputEvent(mainGameUserInputPool));
		}
	}
	
	public void addTexture(Texture2D texture) {
		texturesManager.addTexture(texture);
	}
    
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
    	
    	try {      
	       	int hist = event.getHistorySize();
	       	// Batched history samples go first, oldest first, then the current sample.
	       	if(hist > 0) {
	       		for(int i = 0; i < hist; i++) {
		       		// take() blocks the UI thread until an event is free. The pool holds 20, and
		       		// each event is built with a reference to it.
		       		UserInputEvent input = mainGameUserInputPool.take();
		       		input.initFromEventHistory(event, i);
		       		gameThreadGL.feedInput(input);
	       		}
	       	} 
    		
    		UserInputEvent input = mainGameUserInputPool.take();
    		input.initFromEvent(event);
    		gameThreadGL.feedInput(input);
    	}
    	catch(InterruptedException e) {
    		// nothing to do 
    	}
     
    	try {
    		// Each touch event holds the UI thread for 20 ms, which limits how fast further events
    		// arrive.
    		Thread.sleep(20);
    	} catch(InterruptedException e) {
    		// nothing to do 
    	}
    	
    	return true;
    };
}
