/*
 * Draws the fuel gauge: a background strip whose length depends on the jet's fuel capacity, a fill
 * that shrinks with the fuel left, and a short fuel label whose coloured part is clipped to the
 * same edge. initialize looks up the texture frames and calls resetEnginesBar. That method sizes
 * every rect and is the only place that reads the capacity, the crash parameter and the
 * green-upgrade flag. update then reads the fuel left from the shared trajectory on each tick and
 * cuts the fill and the label by the same ratio.
 */
package com.nordano.paperjet.gamecomponents;

import android.graphics.Rect;

import com.nordano.lib.game.ZNode;
import com.nordano.lib.geometry.Range;
import com.nordano.lib.managers.TexturesManager;
import com.nordano.paperjet.extra.GreenFuelUpgrade;
import com.nordano.paperjet.extra.JetModel;
import com.nordano.paperjet.extra.JetModelCrash;
import com.openfeint.api.R;

public class EnginesBar extends ZNode {

	private final int textureRef = R.drawable.pjtex_gameplay;
	
	private TexturesManager texturesManager;
	private SharedTrajectory sharedTrajectory;
	
	private float fuelLeftRatio;
	private int fuelMax;
	private float barToTextWidthRatio;
	private int rectOnScreenLength;
	
	private ZNode fillProgressView;
	private ZNode fuelTextViewBg;
	private ZNode fuelTextView;
	
	//rects
	private Rect bgRectOnScreenRip = new Rect(0, 20, 80, 33);
	/**
	 * Working copies whose right edges update rewrites on each tick; the other rects keep the
	 * full-size values.
	 */
	private Rect fillRectOnScreenRip = new Rect(bgRectOnScreenRip);
	private Rect fillRectOnTextureTemp = new Rect();
	private Rect bgRectOnTexture;
	private Rect fillRectOnTexture;
	private Rect fillRectOnTextureGreen;
	private Range fillRangeOnTexture;
	private Range fillRangeOnScreen = new Range(0,1); 
	
	private Rect blueTextRectOnTexture;
	private Rect greenTextRectOnTexture;
	private Rect bgTextViewTexture;
	/**
	 * The label sits just under the bar, at y 33–46, across the bar's first 40 px.
	 */
	private Rect fuelTextRect = new Rect(0, 33, 40, 46);
	private Rect fuelTextRectTemp = new Rect(fuelTextRect);
	private Rect tempTextFillOnTexture = new Rect();
	
	private Range textFillRangeOnTexture;
	private Range textFillRangeOnScreen = new Range(0,1); 
	
	
	
	public EnginesBar() {
		super(R.drawable.pjtex_gameplay, 0);
		createViews();
	}

	private void createViews() {
		
		fillProgressView = new ZNode(textureRef, 0);
		addChild(fillProgressView, false);
		
		fuelTextViewBg = new ZNode(textureRef, 0);
		addChild(fuelTextViewBg, false);
		
		fuelTextView = new ZNode(textureRef, 0);
		addChild(fuelTextView, false);
	}

	@Override
	public void initialize() {
		
		texturesManager = TexturesManager.getInstance();
		sharedTrajectory = SharedTrajectory.getInstance();
		
		bgRectOnTexture = texturesManager.getRectByFrameName("fuel_progress_bg.png");
		fillRectOnTexture = texturesManager.getRectByFrameName("fuel_progress_full.png");
		fillRectOnTextureGreen = texturesManager.getRectByFrameName("fuel_progress_full_green.png");
		// Built from the blue frame here and pointed at the chosen colour in resetEnginesBar.
		fillRangeOnTexture = new Range(fillRectOnTexture.left, fillRectOnTexture.right);
		blueTextRectOnTexture = texturesManager.getRectByFrameName("text_fuel_blue.png");
		greenTextRectOnTexture = texturesManager.getRectByFrameName("text_fuel_green.png");
		bgTextViewTexture = texturesManager.getRectByFrameName("text_fuel_bg.png");
		textFillRangeOnTexture = new Range(0,1);
		
		resetEnginesBar();
		
		super.initialize();
	}

	@Override
	public void onAfterLoad() {
		super.onAfterLoad();
	}

	public void resetEnginesBar(){
		
		// fuelMax must be set before the length is chosen, because the switch reads it.
		fuelMax = sharedTrajectory.getMaxFuel();
		
		//Setting up rects before drawing
		calculateRectOnScreenFullLength();
		
		bgRectOnScreenRip.set(0, 20, rectOnScreenLength, 33);
		fillRectOnScreenRip.set(bgRectOnScreenRip);
		// At full fuel the fill reaches only right × currentCrashParameter. A value of 0.5 on an
		// 80 px bar caps the fill at 40 px.
		fillRangeOnScreen.set(bgRectOnScreenRip.left, bgRectOnScreenRip.right * JetModelCrash.currentCrashParameter);
		
		initWithFrame(bgRectOnScreenRip, bgRectOnTexture);
		
		// While GreenFuelUpgrade.showGreenBar is set, green frames replace the blue ones for both
		// the bar and the label.
		Rect temp = (GreenFuelUpgrade.showGreenBar) ? fillRectOnTextureGreen :fillRectOnTexture;
		
		fillRectOnTextureTemp.set(temp);
		fillRangeOnTexture.set(temp.left, temp.right);
		
		fillProgressView.initWithFrame(fillRectOnScreenRip, temp);
		
		temp = (GreenFuelUpgrade.showGreenBar) ? greenTextRectOnTexture :blueTextRectOnTexture;
		
		tempTextFillOnTexture.set(temp);
		fuelTextRectTemp.set(fuelTextRect);
		
		// When the bar has zero length, the label collapses to an empty rect.
		if (rectOnScreenLength == 0)
			fuelTextRectTemp.set(0, 0, 0, 0);
		
		fuelTextView.initWithFrame(fuelTextRectTemp, temp);
		fuelTextViewBg.initWithFrame(fuelTextRectTemp, bgTextViewTexture);
		
		textFillRangeOnTexture.set(tempTextFillOnTexture.left, tempTextFillOnTexture.right);
		textFillRangeOnScreen.set(fuelTextRect.left, fuelTextRect.right);
		
		// The label is 40 px wide, so an 80 px bar gives 2 and a 240 px bar gives 6.
		barToTextWidthRatio = ((float)rectOnScreenLength)/fuelTextRect.width();
	}
	
	@Override
	protected void protectedUpdate(){
		if (visible)
			super.protectedUpdate();
	}
	
	@Override
	public void update(){
		
		fuelLeftRatio = sharedTrajectory.fuelLeft/fuelMax;
		
		setFillRatio(fuelLeftRatio);
		
		// Scaling by the bar-to-label ratio keeps the label's coloured edge level with the bar's
		// edge in screen pixels. On an 80 px bar at half fuel, the bar ends at 40 px before the
		// crash factor, and r = 0.5 × 2 = 1 puts the label edge at 40 px too. The label ignores
		// the crash factor.
		float textRatio = fuelLeftRatio*barToTextWidthRatio;
		setTextRatio(textRatio);
	}
	
	private void setFillRatio(float r){
		
		// The texture rect and the screen rect get their right edges from the same ratio, so the
		// fill is cropped rather than stretched.
		fillRectOnTextureTemp.right = (int)fillRangeOnTexture.getRangeIntermediateValue(r);
		fillRectOnScreenRip.right = (int)fillRangeOnScreen.getRangeIntermediateValue(r);
		
		fillProgressView.initWithFrame(fillRectOnScreenRip, fillRectOnTextureTemp);
		
	}
	
	private void setTextRatio(float r){
		
		tempTextFillOnTexture.right = (int)textFillRangeOnTexture.getRangeIntermediateValue(r);
		fuelTextRectTemp.right =  (int)textFillRangeOnScreen.getRangeIntermediateValue(r);
			
		fuelTextView.initWithFrame(fuelTextRectTemp, tempTextFillOnTexture);
		
	}
	
	public void show(){
		setVisible(true);
	}
	
	public void hide(){
		setVisible(false);
	}
	
	
	/**
	 * Truncates the ratio from the last update: 0.456 gives 45.
	 */
	public int getFuelLeftPercentage(){
		
		return (int)(fuelLeftRatio*100);
	}
	
	private void setVisible(boolean visible){
		// Hiding this node also stops its updates through protectedUpdate.
		this.visible = visible;
		this.fillProgressView.visible = visible;
		this.fuelTextView.visible = visible;
		this.fuelTextViewBg.visible = visible;
	}
	
	private void calculateRectOnScreenFullLength(){
		// Each capacity constant maps to a bar length, and an unknown capacity falls back to 80
		// px.
		switch(fuelMax){
			
			case JetModel.ENGINES_CAPACITY_MODEL_1:
				rectOnScreenLength = 80;
			break;
			
			case JetModel.ENGINES_CAPACITY_MODEL_2:
				rectOnScreenLength = 120;
			break;
			
			case JetModel.ENGINES_CAPACITY_MODEL_3:
				rectOnScreenLength = 160;
			break;
			
			case JetModel.ENGINES_CAPACITY_MODEL_4:
				rectOnScreenLength = 240;
			break;
			
			default:
				rectOnScreenLength = 80;
			break;
			
		}
		
		// Without engines the bar has zero length whatever the capacity.
		if (!JetModel.canUseEngines)
			rectOnScreenLength = 0;
		
	}
	
}
