/*
 * Builds the main menu: a post image along the left edge with play, upgrade and highscores buttons
 * stacked on it, plus settings and help buttons in the bottom-right corner. The constructor
 * computes every screen rectangle and creates the buttons, and initialize() later gives them their
 * texture frames, so buttons must exist before initialize runs. After that, createTransitions
 * wires slide animations and the node stays hidden until onShow or startTransition makes it
 * visible and plays them. Play and upgrade ask the parent scene to switch scenes, while
 * highscores, help and settings send a message to the activity.
 */
package com.nordano.paperjet.menu;

import android.graphics.Point;
import android.graphics.Rect;

import com.nordano.lib.elements.BLButton;
import com.nordano.lib.game.ZNode;
import com.nordano.lib.managers.TexturesManager;
import com.nordano.lib.transitions.TransitionMovement;
import com.nordano.lib.utils.ScreenMetrics;
import com.nordano.paperjet.PaperJetGame;
import com.nordano.paperjet.settings.StaticConstants;
import com.openfeint.api.R;

public class MenuButtonsComponent extends ZNode {

	/**
	 * Texture id shared by all five buttons for every state; which part of it each button draws is
	 * chosen later by setRects.
	 */
	private final int menuRef = R.drawable.pjtex_menu;
	
	private TexturesManager texturesManager;
	
    private Rect postRectOnScreenRip;
    private Rect playButtonRectOnScreenRip;
    private Rect upgradeButtonRectOnScreenRip;
    private Rect highscoresButtonRectOnScreenRip;
    private Rect settingsButtonRectOnScreenRip;
    private Rect helpButtonRectOnScreenRip;
    
    private BLButton playButton;
    private BLButton upgradeButton;
    private BLButton highscoresButton;

    private BLButton settingsButton;
    private BLButton helpButton;
    
    public MenuButtonsComponent() {
        super(R.drawable.pjtex_menu, 0);
        postRectOnScreenRip  = new Rect( 10, 0, 105, ScreenMetrics.screenHeightRip );
        // The three stacked button rects overlap by a few pixels vertically (play ends at 107,
        // upgrade starts at 102; upgrade ends at 208, highscores starts at 199).
        playButtonRectOnScreenRip = new Rect( 23,   10,  210, 107 );
        upgradeButtonRectOnScreenRip = new Rect( 7,   102,  237, 208 );
        highscoresButtonRectOnScreenRip = new Rect( 0,   199,  267, 312 );
        // A 60x60 square 150 from the right and 65 from the bottom; on a 480x320 screen this is
        // (330, 255, 390, 315), and help below sits at (400, 255, 460, 315), leaving a 10 pixel
        // gap.
        settingsButtonRectOnScreenRip = new Rect( ScreenMetrics.screenWidthRip - 150, ScreenMetrics.screenHeightRip - 65, 
        		ScreenMetrics.screenWidthRip - 150 + 60, ScreenMetrics.screenHeightRip - 65 + 60 );
        helpButtonRectOnScreenRip = new Rect( ScreenMetrics.screenWidthRip - 80, ScreenMetrics.screenHeightRip - 65, 
        		ScreenMetrics.screenWidthRip - 80 + 60, ScreenMetrics.screenHeightRip - 65 + 60 );

        userInteractionEnabled = true;
        
        createButtons();
    }
    
    @Override
    public void initialize() {
    	texturesManager = TexturesManager.getInstance();
        
        // The node itself draws the post frame, so the post and the stacked buttons are positioned
        // independently of each other.
        initWithFrame( postRectOnScreenRip, texturesManager.getRectByFrameName("post.png") );
        
        // Frames are passed as normal, pressed, then the normal frame again as the third state.
        playButton.setRects( playButtonRectOnScreenRip, texturesManager.getRectByFrameName("play_n.png"), 
        		texturesManager.getRectByFrameName("play_n_sel.png"), texturesManager.getRectByFrameName("play_n.png") );
        upgradeButton.setRects( upgradeButtonRectOnScreenRip, texturesManager.getRectByFrameName("upgrade_n.png"), 
        		texturesManager.getRectByFrameName("upgrade_n_sel.png"), texturesManager.getRectByFrameName("upgrade_n.png") );
        highscoresButton.setRects( highscoresButtonRectOnScreenRip,  texturesManager.getRectByFrameName("hugh_sc_n.png"), 
        		texturesManager.getRectByFrameName("hugh_sc_n_sel.png"), texturesManager.getRectByFrameName("hugh_sc_n.png") );

        // Help uses one frame for all three states, so it shows no visual change when pressed.
        helpButton.setRects( helpButtonRectOnScreenRip,  texturesManager.getRectByFrameName("btn_help.png"), 
        		texturesManager.getRectByFrameName("btn_help.png"), texturesManager.getRectByFrameName("btn_help.png") );
        settingsButton.setRects( settingsButtonRectOnScreenRip,  texturesManager.getRectByFrameName("btn_settings.png"), 
        		texturesManager.getRectByFrameName("btn_settings_pressed.png"), texturesManager.getRectByFrameName("btn_settings.png") );

        // Must run after setRects and after createButtons, since it attaches transitions to each
        // button.
        createTransitions();
        // Keeps the menu hidden after loading until startTransition sets visible back to true.
        visible = false;
        
    	super.initialize();
    }
    
    @Override
    public void update() {

    }

    private void playButtonClick() {
        parentGameScene.askGameToSwitchGameScene( PaperJetGame.SCENE_GAMEPLAY );
    }
    
    private void upgradeButtonClick() {
        parentGameScene.askGameToSwitchGameScene( PaperJetGame.SCENE_GAMESHOP );
    }
    
    private void createButtons() {
    	
    	// Each anonymous subclass routes touchClickAction to its own action and ignores both touch
    	// points.
    	playButton = new BLButton( menuRef, menuRef, menuRef ) {
    		
    		@Override
    		public void touchClickAction(Point touchDownPoint, Point touchUpPoint) {
    			playButtonClick();
    		}
    		
    	};
    	// Every button plays the same click sound on touch down, before the click action runs on
    	// release.
    	playButton.touchDownSound = R.raw.button_click;
        addChild(playButton);
    	
    	upgradeButton = new BLButton( menuRef, menuRef, menuRef ) {
    		
    		@Override
    		public void touchClickAction(Point touchDownPoint, Point touchUpPoint) {
    			upgradeButtonClick();
    		}
    		
    	};
    	upgradeButton.touchDownSound = R.raw.button_click;
        addChild(upgradeButton);
        
        highscoresButton = new BLButton( menuRef, menuRef, menuRef ) {
    		
    		@Override
    		public void touchClickAction(Point touchDownPoint, Point touchUpPoint) {
    			parentGameScene.sendEmptyMessageToActivity( StaticConstants.MESSAGE_SHOW_HIGH_SCORES );
    		}
    		
    	};
    	highscoresButton.touchDownSound = R.raw.button_click;
        addChild(highscoresButton);

        helpButton = new BLButton( menuRef, menuRef, menuRef ) {
    		
    		@Override
    		public void touchClickAction(Point touchDownPoint, Point touchUpPoint) {
    			parentGameScene.sendEmptyMessageToActivity( StaticConstants.MESSAGE_SHOW_DIALOG_HELP );
    		}
    		
    	};
    	helpButton.touchDownSound = R.raw.button_click;
        addChild(helpButton);

        settingsButton = new BLButton( menuRef, menuRef, menuRef ) {
    		
    		@Override
    		public void touchClickAction(Point touchDownPoint, Point touchUpPoint) {
    			parentGameScene.sendEmptyMessageToActivity( StaticConstants.MESSAGE_SHOW_DIALOG_SETTINGS );
			}
    		
    	};
    	settingsButton.touchDownSound = R.raw.button_click;
    	addChild(settingsButton);
    	
    }
    
    private void createTransitions() {
    	// One movement drives this node, and copies retargeted to the three stacked buttons make
    	// the post and its buttons share identical parameters.
    	TransitionMovement transitionMovement = new TransitionMovement(this);
    	transitionMovement.initialize( -300f, 0, 0, 0, 1, 800, false );
    	setTransition(transitionMovement);
    	
    	playButton.setTransition( transitionMovement.createCopy(playButton) );
    	upgradeButton.setTransition( transitionMovement.createCopy(upgradeButton) );
    	highscoresButton.setTransition( transitionMovement.createCopy(highscoresButton) );


    	// The corner pair gets its own movement, targeted at settingsButton rather than this node,
    	// with 200 in place of the left group's -300.
    	TransitionMovement transitionMovementRight = new TransitionMovement(settingsButton);
    	transitionMovementRight.initialize( 200f, 0, 0, 0, 1, 800, false );
    	settingsButton.setTransition( transitionMovementRight );
    	helpButton.setTransition( transitionMovementRight.createCopy(helpButton) );
    }
    
    public void onShow() {
    	startTransition();
    }
    
    @Override
    public void startTransition() {
    	// Set before the superclass call so the node is drawn while the transition plays.
    	visible = true;
    	super.startTransition();
    }
    
}
