/*
 * Draws a grid of Flipper tiles as a live wallpaper and keeps it in step with FinalSettings, which
 * tick polls every frame before sorting and updating the sprites. generateGrid builds the grid in
 * one of two layouts. The fill-screen layout sizes cells so a fixed number of rows covers the
 * view. The squares layout grows outward from a middle flipper and stops where isVisible fails.
 * During a build, index maps "c<col>r<row>" keys to flippers; it is then dropped and lookups go
 * through middle. A chosen picture is decoded and cropped by loadBg, queued by slicePicture, and
 * spread by slice over a few flippers per tick. Touches recolour one flipper, and swipes flip one
 * and move the offset.
 */
package com.fenrovo.flippers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.opengl.Matrix;
import android.os.SystemClock;
import android.util.Log;

import com.fenrovo.gl20.Quad;
import com.fenrovo.gl20.Sprite;
import com.fenrovo.gl20.Texture;
import com.fenrovo.gl20.wallpaper.WallpaperRenderer;
import com.zenmevia.game.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;

public class FinalRenderer extends WallpaperRenderer{
	public Flipper middle;
	public final static float TILE_SIZE = 1.5f;
	
	public int maxCol;
	public int maxRow;
	
	public Hashtable<String,Flipper> index; //row & col
	
	/**
	 * offX and offY ease toward dstOffX and dstOffY in tick; gridZ is the grid's depth, and
	 * gridCellSize is the spacing of tile centres in the squares layout only.
	 */
	public float offX, dstOffX, offY, dstOffY, gridZ, gridCellSize;
	public float floatTime;

	public Quad quad;
	public FinalSettings s;
	public FinalHelper h;
	public boolean colorBleed;
	public boolean fillScreen = true;
	public String bgPath;
	public Bitmap bmpBg;
	public int[] touchColors;
	/**
	 * These hold the last applied copies of FinalSettings values; checkChangedSettings compares
	 * them each tick and reacts only to differences.
	 */
	public int contaminationColor, particle, frontColor, liftSteps, colorScheme,
	flipSpeed, friction, pointDistance, gridDistance;
	public int backColor;
	public long lastSwipeTime;
	
	@Override
	public void setContext(Context context){
		super.setContext(context);
		//load wallpaper-specific settings
		s = new FinalSettings(context);
		registerSettings(s);
		
		//register the helper
		h = new FinalHelper(context);
		registerHelper(h);
	}
	
	@Override
	public void init() {
		super.init();

		//reset all settings
		bgPath = "";
		particle = -1;
		frontColor = 0;
		contaminationColor = 0; //init contamination value
		maxRow = 0;
		liftSteps = 0;
		colorScheme = 0;
		flipSpeed = 0;
		friction = 0;
		pointDistance = 0;
		// -1, like particle, so that the first settings check builds the grid even when both
		// distances are stored as 0.
		gridDistance = -1;
	}
	
	/**
	 * Both builders reset bgPath and particle, so the same settings check then reloads the picture
	 * or particle onto the new flippers.
	 */
	public void generateGrid(){
		// The old grid's quads are dropped, so their textures are deleted: each sliced flipper's own
		// and the base quad's.
		for(Sprite s1 : sprites){
			if(s1 instanceof Flipper && ((Flipper) s1).textureAssigned && s1.quad != quad)
				s1.quad.texture.delete();
		}
		if(quad != null)
			quad.clearTextures();
		fillScreen = s.fillScreen;
		if(fillScreen){
			generateGridFillScreen();
		}else{
			generateGridSquares();
		}
	}
	
	public void generateGridFillScreen(){
		bgPath = ""; //reset bg so it can load properly
		particle = -1; //reset particle as well so it gets reloaded
		sprites.clear( );	
		index = new Hashtable<String,Flipper>(); //create a new index too
		
		gridDistance = s.gridDistance;
		pointDistance = s.pointDistance;
		
		// Example with gridDistance 35: gridZ = 5 + 5.25 = 10.25, maxRow = 6 and cellHeight = 20.5
		// / 6 ≈ 3.42, so six rows exactly cover the ±gridZ height that isVisible allows at this
		// depth.
		gridZ = 5f + 15 * (gridDistance / 100f); //grid's base z position
		maxRow = (int) gridZ - 4;
		maxCol = maxRow; 
		float cellHeight = 2 * gridZ / maxRow;
		float cellWidth = this.aspect * cellHeight;
		// The gap trims each quad on both sides; pointDistance 15 with a larger side of 3.42 gives
		// 0.1 × 3.42 × 0.15 ≈ 0.05 per side.
		float gap = 0.1f * Math.max(cellHeight, cellWidth) * (pointDistance / 100f);
		quad = new Quad(cellWidth - gap * 2, cellHeight - gap * 2, true, this); //create base quad for all flippers to share
		
		for(int row=0; row<maxRow; row++){
			for(int col=0; col<maxCol; col++){
				Flipper flipper = new Flipper(this, quad);
				flipper.z = -gridZ;
				// Columns start at the left edge -gridZ × aspect and rows at the top edge gridZ,
				// so row 0 is the top row and col 0 the leftmost.
				flipper.x = -gridZ * aspect + cellWidth/2 + col * cellWidth;
				flipper.y = gridZ - cellHeight/2 - row * cellHeight;
				flipper.row = row;
				flipper.col = col;
				flipper.init();
				// Keys take the form c<col>r<row>, the form getByMatrix looks up while index is
				// set.
				index.put("c"+flipper.col+"r"+flipper.row, flipper);
				sprites.add(flipper);
			}		
		}
		
		middle = getByMatrix(maxRow/2, maxCol/2);
		
		//link all flippers
		for(Sprite s1 : sprites){
			if(s1 instanceof Flipper){
				((Flipper) s1).link();
			}
		}
		index.clear();
		index=null;
	}
	
	public void generateGridSquares(){
		Log.d("flippers","generating grid");
		
		bgPath = ""; //reset bg so it can load properly
		particle = -1; //reset particle as well so it gets reloaded
		sprites.clear( );	
		index = new Hashtable<String,Flipper>(); //create a new index too
		
		gridDistance = s.gridDistance;
		pointDistance = s.pointDistance;
		
		// Example with gridDistance 35 and pointDistance 15: gridZ = 2 + 5.95 = 7.95 and
		// gridCellSize = 1.5 + 0.225 = 1.725, so 1.5 tiles sit 0.225 apart.
		gridZ = 2f + 17 * (gridDistance / 100f); //grid's base z position
		gridCellSize = TILE_SIZE + TILE_SIZE * (pointDistance / 100f);
		
		quad = new Quad(TILE_SIZE, TILE_SIZE, true, this); //create base quad for all flippers to share
		// The grid grows from a centre flipper at the origin; its row and column are set only
		// after the visible extent is measured.
		middle = new Flipper(this, quad);
		middle.z = -gridZ;
		middle.x = 0;
		middle.y = 0;
		middle.init();
		sprites.add(middle);
		
		maxRow = getMaxRow(middle);
		maxCol = getMaxColumn(middle);
		
		middle.row = maxRow/2;
		middle.col = maxCol/2;
		index.put("c"+middle.col+"r"+middle.row, middle);
		
		// The two row walks fill the middle row; each column walk then adds one flipper per row
		// above or below and fills that row both ways.
		generateGridRow(middle, 1);
		generateGridRow(middle, -1);
		
		generateGridColumn(middle, 1);
		generateGridColumn(middle, -1);
		
		//link all flippers
		for(Sprite s1 : sprites){
			if(s1 instanceof Flipper){
				((Flipper) s1).link();
			}
		}
		
		index.clear();
		index=null;
	}

	/**
	 * Walks up one cell at a time and returns 2k + 1 for the last visible step k, counting the
	 * mirrored half below and the start row. Example: gridZ 7.95, cell 1.725, half tile 0.75: from
	 * row 0, y 6.9 is visible (7.65 < 7.95) but 8.625 is not, so k = 4 and 9 rows.
	 */
	public int getMaxRow(Flipper start){
		int max = 0;
		Flipper check = start;
		while(isVisible(check)){
			Flipper next = new Flipper(this, quad);
			next.z = -gridZ;
			next.x = check.x;
			next.y = check.y + gridCellSize;
			next.row = check.row + 1;
			if(isVisible(next)){
				max = next.row * 2 + 1;
			}
			check = next;
		}
		return max;
	}
	
	/**
	 * This is the same walk along x, but the limit there is gridZ × aspect, so the column count
	 * differs from the row count unless aspect is 1.
	 */
	public int getMaxColumn(Flipper start){
		int max = 0;
		Flipper check = start;
		while(isVisible(check)){
			Flipper next = new Flipper(this, quad);
			next.z = -gridZ;
			next.y = check.y;
			next.x = check.x + gridCellSize;
			next.col = check.col + 1;
			next.init();
			if(isVisible(next)){
				max = next.col * 2 + 1;
			}
			check = next;
		}
		return max;
	}
	
	/**
	 * dir 1 moves up in y and lowers the row number, since row 0 is the top. The loop ends on the
	 * first invisible step, which is built but neither indexed nor added.
	 */
	public void generateGridColumn(Flipper start, int dir){
		Flipper last = start;
		while(isVisible(last)){
			Flipper branch = new Flipper(this, quad);
			branch.z = -gridZ;
			branch.x = last.x;
			branch.y = last.y + (dir * gridCellSize);
			branch.col = last.col;		
			branch.row = last.row - dir;
			branch.init();
			
			if(isVisible(branch)){
				index.put("c"+branch.col+"r"+branch.row, branch);
				sprites.add(branch); //add branch to spriteList
				
				generateGridRow(branch, 1);
				generateGridRow(branch, -1);
			}
			
			last = branch;
		}
	}
	
	/**
	 * dir 1 moves right and raises the column; like the column walk, this stops after the first
	 * invisible flipper.
	 */
	public void generateGridRow(Flipper start, int dir){
		Flipper last = start;
		while(isVisible(last)){
			Flipper branch = new Flipper(this, quad);
			branch.z = -gridZ;
			branch.y = last.y;
			branch.x = last.x + (dir * gridCellSize);
			branch.row = last.row;			
			branch.col = last.col + dir;
			branch.init();
			if(isVisible(branch)){
				index.put("c"+branch.col+"r"+branch.row, branch);
				sprites.add(branch);
			}
			last = branch;
		}
	}

	@Override
	public void tick() {
		// Settings are applied first, so a rebuilt grid is sorted and ticked in the same frame.
		checkChangedSettings(); // check for any setting updates
		
		Collections.sort(sprites); //re-sort for alpha blending
		super.tick();
		//UPDATE OFFSET//////////////////////////////////////////////////////////////
		offX += (dstOffX - offX) * 0.1f;
		offY += (dstOffY - offY) * 0.1f;
		
		if(bmpBg != null){
			slice();
		}
		//end offset code /////////////////////////////////////////////////////////////
		
	}
	
	@Override
	public void draw() {
		// The clear colour is read from settings every frame, so it needs no change check.
		clearColor = s.bgColor;
		super.draw();
	}

	/**
	 * touchColors stays null until a scheme different from the last applied one is set; until then
	 * touch uses fully random colours.
	 */
	public void setColorScheme(){
		colorScheme = s.colorScheme;
		touchColors = FinalHelper.getColorScheme(colorScheme);
	}
	
	public void setColorBleed(){
		colorBleed = s.colorBleed;
		for(Sprite s : sprites){
			if(s instanceof Flipper){
				((Flipper) s).bleed = colorBleed;
			}
		}
	}
	
	/**
	 * Order matters: the grid rebuild comes before the background and particle checks, because it
	 * resets bgPath and particle and those checks then reload them in the same call.
	 */
	public void checkChangedSettings(){

		if(colorBleed != s.colorBleed){
			setColorBleed();
		}
		if(flipSpeed != s.flipSpeed){
			flipSpeed = s.flipSpeed;
		}
		if(backColor != s.backColor){
			backColor = s.backColor;
		}
		if(gridDistance != s.gridDistance || pointDistance != s.pointDistance || fillScreen != s.fillScreen){
			generateGrid();
		}
		if(friction != s.friction){
			friction = s.friction;
		}
		if(s.frontColor != frontColor){
			setFrontColors();
		}
		if(bgPath != s.bgPath){
			loadBg();
		}
		if(s.particle != particle){
			loadParticle();
		}
		if(colorScheme != s.colorScheme){
			setColorScheme();
		}
		// The neighbour count is copied every tick without a check; swipe passes it to flip.
		liftSteps = s.affectNeighbors;
	}
	
	
	public void setFrontColors(){
		frontColor = s.frontColor;
		if(spriteCount() > 0){
			for(Sprite s : sprites){
				if(s instanceof Flipper){
					((Flipper) s).destColor = frontColor;
				}
			}
		}
	}
	
	/**
	 * With no picture, every flipper goes back to the shared base quad, which carries the particle
	 * texture as alpha. With a picture, the particle becomes the alpha of each flipper's current
	 * quad, shared or own.
	 */
	public void loadParticle(){
		particle = s.particle;
		// The base quad may not exist yet if this runs before any grid was built.
		if(quad == null){
			quad = new Quad(TILE_SIZE, TILE_SIZE, true, this);
		}
		
		//instead of loading bitmap, just use id
		Texture alpha = new Texture(this, 1); //resource id: particle!
		alpha.loadTexture(FinalHelper.getDrawableId(particle));
		if(s.bgPath.equals("")){ //if we're using some kind of filler off tiles:
			quad.clearTextures(); //clear any previous textures
			quad.alpha = alpha;
			for(Sprite s : sprites){
				if(s instanceof Flipper){
					// a flipper's own quad, with its slice of the picture, is dropped
					if(((Flipper) s).textureAssigned && s.quad != quad)
						s.quad.texture.delete();
					s.quad = quad;
					((Flipper) s).color = frontColor;
				}
			}
		}else{
			//png as base layer below particle shapes:
			for(Sprite s : sprites){
				if(s instanceof Flipper){
					s.quad.alpha = alpha;
					((Flipper) s).color = frontColor;
				}
			}
		}
		
	}
	
	/**
	 * Posted through the activity's handler, so setValues runs on that handler's thread; nothing
	 * happens when the context is not a FinalActivity.
	 */
	public void updateSettingsPage(){
		if(context instanceof FinalActivity){
			final FinalActivity activity = ((FinalActivity) context);
			activity.handler.post(new Runnable(){
				public void run(){
					activity.setValues();
				}
			});
		}		
	}
	
	@Override
	public void changeOffset(float target, float current) {
		
	}
	
	/**
	 * Example: 60 gives 64, 64 gives 64, and anything up to 2 gives 2.
	 */
	public int nextPoT(int x) {  //smallest power of two (at least 2) that is not below x
	   int xx;
	   for(xx=2; xx<x; xx*=2);
	   return xx;
	}


	@Override
	public void down(float x, float y) {

	}

	@Override
	public void up(float x, float y) {
		
	}
	
	@Override
	public void touch(float x, float y){
		// A fully random opaque colour is the fallback when no scheme is set.
		contaminationColor = Color.argb(255, rand.nextInt(256), rand.nextInt(256), rand.nextInt(256));
		
		if(touchColors != null){
			// A single entry acts as a mode flag: GRAYSCALE gives a random grey, LIGHT_COLORS a random
			// colour whose channels sum to at least 255. With no scheme, the fully random colour stays.
			if(touchColors.length == 1){
				if(touchColors[0] == FinalHelper.GRAYSCALE){
					int lum = rand.nextInt(256);
					contaminationColor = Color.argb(255, lum, lum, lum);
				}else if(touchColors[0] == FinalHelper.LIGHT_COLORS){
					int r,g,b;
					do{
						r = rand.nextInt(256);
						g = rand.nextInt(256);
						b = rand.nextInt(256);
					}while(r + g + b < 255);
					contaminationColor = Color.argb(255, r, g, b);
				}
				
			}else{
				// Otherwise a random palette entry is used as it is.
				contaminationColor = touchColors[rand.nextInt(touchColors.length)];
			}
		}
		
		Flipper target = findClosest(x, y);
		// Only the flipper under the touch changes, and only when changeColors is on.
		if(s.changeColors && target != null){
			target.setColor(contaminationColor);
		}
	}
	
	@Override
	public void swipe(float x1, float y1, float x2, float y2) {	
		lastSwipeTime=SystemClock.uptimeMillis();
		
		Flipper target = findClosest(x1, y1);
		float dist = Util.dist(x1, y1, x2, y2);
		// The destination offset moves by the reverse of the swipe vector, and tick eases toward
		// it.
		dstOffX += (x1 - x2);
		dstOffY += (y1 - y2);
		// Power grows with swipe length and caps at 25; a length of 0.02 gives 10, and 0.05 or
		// more gives 25.
		float power = Math.min(500 * dist, 25);
		if(target != null){
			// The axis (dy, -dx) / dist is the unit swipe direction turned a quarter turn.
			target.flip(liftSteps, power, (y2-y1)/dist, -(x2-x1)/dist);
		}
	}
	
	@Override
	public void doubleTap(float x, float y){
		setFrontColors();
		// Clearing bgPath lets the next settings check call loadBg again.
		bgPath="";
	}

	/**
	 * Decodes the stored path, crops its centre to the screen's aspect and hands it to
	 * slicePicture. An empty path loads only the particle, and a path that will not decode is
	 * cleared in the settings and saved.
	 */
	public void loadBg(){
		try{
			bgPath = s.bgPath;
			if(bgPath.equals("") || bgPath == null){
				loadParticle();
			}else{
				BitmapFactory.Options opt = new BitmapFactory.Options();
				opt.inJustDecodeBounds = true; //get dimensions only, then use as necessary depending on scheme
				opt.inScaled = false;	
				BitmapFactory.decodeFile(bgPath, opt);
				float bmpAspect;
				if(opt.outHeight > 0){ //only if we can decode it...
					opt.inJustDecodeBounds = false;
					// The crop can be the decoded bitmap itself, and the watermark draws on it.
					opt.inMutable = true;
					bmpAspect = (float) opt.outWidth / opt.outHeight;
					// Sample size is the integer ratio of the limiting side to the screen's side;
					// a wide photo 4000 px high on a 1920 px screen gives 2.
					if(bmpAspect > aspect){
						opt.inSampleSize = Math.max(opt.outHeight/height, 1); //base image on scaled height
					}else{
						opt.inSampleSize = Math.max(opt.outWidth/width, 1); //base image on scaled width
					}
					Bitmap bgSrc = BitmapFactory.decodeFile(bgPath, opt);
					if(bgSrc != null){
						int cropW, cropH;
						// Wider pictures keep full height and crop width to height × aspect (width
						// / height), centred. Example: a 2000×1500 decode on 1080×1920 gives an
						// 843×1500 crop starting at x 578.
						if(bmpAspect > aspect){ //wider
							cropH = bgSrc.getHeight();
							cropW = (int) (bgSrc.getHeight() * aspect);
						}else{ //thinner
							cropW = bgSrc.getWidth();
							cropH = (int) (bgSrc.getWidth() * ((float) height / width));
						}
						Bitmap formatBg = Bitmap.createBitmap(bgSrc, (bgSrc.getWidth() - cropW)/2, (bgSrc.getHeight() - cropH)/2, cropW, cropH);
						
						//add watermark
						if(s.unlockSettings){
							
						}else{
							// Without unlockSettings, 100 text marks are drawn on the crop at
							// random sizes up to a tenth of the height, in random colours at alpha
							// 100.
							Canvas c = new Canvas(formatBg);
							Paint p = new Paint();
							p.setStyle(Paint.Style.FILL_AND_STROKE);
							for(int i=0; i<100; i++){
								float textSize = formatBg.getHeight() * rand.nextFloat() * 0.1f;
								int color = Util.getRandomColor(rand);
								p.setColor(Color.argb(100, Color.red(color), Color.green(color), Color.blue(color)));
								
								p.setTextSize(textSize);
								c.drawText("Preview", rand.nextInt(formatBg.getWidth()), rand.nextInt(formatBg.getHeight()), p);
							}
							
						}
						
						
						// Nothing is uploaded here; slicePicture only queues the bitmap for slice.
						slicePicture(formatBg);
					}else{
						// The cleared path is saved, so later ticks do not try it again.
						s.bgPath = "";
						bgPath = "";
						s.save();
					}
				}else{
					s.bgPath = "";
					bgPath = "";
					s.save();
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Own textures are deleted and every flipper is marked untextured, so slice gives each a fresh
	 * piece of the new picture.
	 */
	public void slicePicture(Bitmap formatBg){
		bmpBg = formatBg;
		for(Sprite s : sprites){
			if(s instanceof Flipper){
				if(s.quad != null && s.quad != quad && s.quad.texture != null){
					s.quad.texture.delete();
				}
				((Flipper) s).textureAssigned = false;
			}
		}
	}
	
	/**
	 * Splits the bitmap into (2 × maxCol + 1) × (2 × maxRow + 1) cells, indexed from -max to max
	 * around the centre. Each flipper at those positions gets its cell's average colour.
	 */
	public void tilePicture(Bitmap formatBg){
		float bW = (float) formatBg.getWidth() / (maxCol * 2 + 1);
		float bH = (float) formatBg.getHeight() / (maxRow * 2 + 1);
		Flipper flip;
		int col;
		for(int i=-maxCol; i<=maxCol; i++){
			for(int j=maxRow; j>=-maxRow; j--){
				flip = getByMatrix(j,i);
				col = getColor(formatBg, maxCol + i, maxRow-j, bW, bH);
				flip.setColor(col);
			}
		}
	}

	/**
	 * Textures at most five flippers per tick to spread the uploads over frames. texSize is the
	 * power of two at or above one row's pixel height; height 1920 and maxRow 6 give about 271, so
	 * 512.
	 */
	public void slice(){

		if(bmpBg != null){
			Flipper open;
			for(int i=0; i<5; i++){ //5 is just an arbitrary number
				open = selectSlice();
				if(open != null){
					int texSize = 2;
					try{
						texSize = nextPoT((int) (height / (maxRow+1) * 0.99f));
					}catch(Exception e){
						e.printStackTrace();
					}
					// These map the flipper's rectangle at its original depth, where the view
					// spans ±(-origZ) × aspect by ±(-origZ), onto 0..1 image coordinates with y
					// flipped. A 3.42 high tile at depth 10.25 gets segH ≈ 0.167.
					float segW = (open.quad.width / aspect) / (-open.origZ * 2);
					float segH = open.quad.height / -open.origZ / 2;
					float segX = ((open.origX / aspect / -open.origZ + 1) / 2) - segW / 2;
					float segY = ((-(open.origY / -open.origZ) + 1) / 2) - segH / 2;
				
					Bitmap tempBmp = Bitmap.createBitmap(bmpBg, (int) (bmpBg.getWidth()*segX), (int) (bmpBg.getHeight()*segY), (int) (bmpBg.getWidth() * segW), (int) (bmpBg.getHeight() * segH));		
					tempBmp = Bitmap.createScaledBitmap(tempBmp, texSize, texSize, true);
					// A flipper still on the shared quad gets its own quad, keeping the shared
					// particle alpha, so its picture piece stays on that flipper alone.
					if(open.quad == quad){
						open.quad = new Quad(open.quad.width, open.quad.height, true, this);
						open.quad.alpha = quad.alpha;
					}
					
					if(open.quad.texture == null){
						open.quad.texture = new Texture(this, 0);
					}
					open.quad.texture.loadTexture(tempBmp, false);
					open.textureAssigned = true;
					open.setColor(0xFFFFFFFF); //color filter white by default
					tempBmp.recycle();
				}else{
					// Every flipper has its piece, so the source is freed and bmpBg cleared, which
					// stops slicing in tick.
					bmpBg.recycle();
					bmpBg = null;
					return;
				}
			}
		}
	}

	/**
	 * A random pick among untextured flippers spreads the pieces over the grid; null means all are
	 * done.
	 */
	public Flipper selectSlice(){
		ArrayList<Flipper> options = new ArrayList<Flipper>();
		for(Sprite s : sprites){
			if(s instanceof Flipper){
				if(!((Flipper) s).textureAssigned){
					options.add((Flipper) s);
				}
			}
		}
		if(options.size() > 0){
			return options.get(rand.nextInt(options.size()));
		}else{
			return null;
		}
	}
	
	/**
	 * Loops run from 0 to offW inclusive and skip pixels past the edge. The average is integer, so
	 * reds 10, 11 and 12 give 11; with no pixel counted the result is opaque black.
	 */
	public int getColor(Bitmap bmp, int col, int row, float offW, float offH){
		//average the color of the pixels in this tile of bmp
		int targetRed=0, targetGreen=0, targetBlue=0,
		offColX = (int) (col * offW), 
		offColY = (int) (row * offH),
		colCount=0,
		pixel;

		for(int x=0; x<=offW; x++){
			for(int y=0; y<=offH; y++){
				if((offColX+x < bmp.getWidth() && offColY + y < bmp.getHeight())){
					colCount++;
					pixel = bmp.getPixel(offColX + x, offColY + y);

					targetRed +=   Color.red(pixel);
					targetGreen += Color.green(pixel);
					targetBlue +=  Color.blue(pixel);						
				}
			}
		}
		if(colCount > 0){
			targetRed = targetRed / colCount;
			targetGreen = targetGreen / colCount;
			targetBlue = targetBlue / colCount;
		}
		return Color.argb(255, targetRed, targetGreen, targetBlue);
	}


	/**
	 * Maps screen coordinates in -1..1 to a cell, with row 0 at the top, clamped to the grid. With
	 * maxRow 6, y 0 gives row 3, and y -1 gives 6, clamped to 5.
	 */
	public Flipper findClosest(float x, float y){
		int row = (int) Math.floor(((-y + 1) / 2) * maxRow);
		int col = (int) Math.floor(((x + 1) / 2) * maxCol);
		if(row > maxRow - 1){
			row = maxRow - 1;
		}
		if(col > maxCol - 1){
			col = maxCol - 1;
		}
		return getByMatrix(row<0?0:row, col<0?0:col);
	}

	/**
	 * The string index answers only while a grid is being built; afterwards lookups go through
	 * middle.get, and with neither the result is null.
	 */
	public Flipper getByMatrix(int row, int col){
		if(index != null){
			return index.get("c" + col + "r" + row);
		}else if(middle != null){
			return middle.get(col,row);
		}else{
			return null;
		}
	}

	public int spriteCount(){
		int count = 0;
		for(Sprite s : sprites){
			if(s instanceof Flipper){
				count++;
			}
		}
		Log.d("flippers", "bd count: " + count);
		return count;
	}
	
	/**
	 * Reuses the first inactive flipper; otherwise a new one on the shared base quad is added to
	 * sprites.
	 */
	public Flipper getFlipper(){
		for(Sprite s : sprites){
			if(s instanceof Flipper && !s.active){
				return (Flipper) s;
			}
		}
		Flipper flip = new Flipper(this, quad);
		sprites.add(flip);
		return flip;
	}
	
	/**
	 * These act on mMatrix in place; later translations and rotations multiply onto it in call
	 * order.
	 */
	public void loadIdentity(){
		Matrix.setIdentityM(mMatrix, 0);
	}
	public void translate(float x, float y, float z){
		Matrix.translateM(mMatrix, 0, x, y, z);
	}
	public void rotate(float angle, float x, float y, float z){
		Matrix.rotateM(mMatrix, 0, angle, x, y, z);
	}
	
	/**
	 * Visible means the whole quad lies within ±(-z) × aspect across and ±(-z) vertically at its
	 * negative z. At z -7.95, a 1.5 tile at y 6.9 reaches 7.65 and passes.
	 */
	public boolean isVisible(Sprite sprite){
		return (sprite.x - 0.5f * sprite.quad.width > sprite.z * aspect &&
				sprite.x + 0.5f * sprite.quad.width < -sprite.z * aspect &&
				sprite.y - 0.5f * sprite.quad.height > sprite.z &&
				sprite.y + 0.5f * sprite.quad.height < -sprite.z);
	}
	
}
