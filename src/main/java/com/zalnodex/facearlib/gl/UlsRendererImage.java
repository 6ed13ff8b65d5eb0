/*
 * Loads two shader programs, turns face-tracking results into a transform for each animated
 * overlay plane, and draws those planes with alpha blending. ulsSurfaceCreated must run on the GL
 * thread first, because it fills mProgramHandle and mProgramHandleX and sets the shared view
 * matrix in Mesh. For each frame, setTrackParam (face found) or setTrackParamNoFace (no face)
 * reads every slot of AnimationObjectHolder, updates the scale and position of each alive plane,
 * and writes the object back. ulsDrawFrame then looks up shader locations into Mesh's static
 * handles and draws the alive planes chosen by its flags. Most state is static and shared across
 * instances.
 */
package com.zalnodex.facearlib.gl;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.os.Handler;
import android.util.Log;

import com.zalnodex.facearlib.objLoader.OBJParser;
import com.zalnodex.facearlib.objLoader.TDModelPart;
import com.zalnodex.facearlib.renderer.AnimationObject;
import com.zalnodex.facearlib.renderer.AnimationObjectHolder;
import com.zalnodex.facearlib.renderer.ProcessAndRenderThreadImage;
import com.zalnodex.facearlib.utils.ResUtils;
import com.beltelor.gl.Mesh;
import com.beltelor.multifacetrackerlib.UlsMultiTracker;

import java.util.Arrays;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class UlsRendererImage {
	
	private final Context mActivityContext;
	
	public static final String TAG = "TrackerFragment";
	public static ProcessAndRenderThreadImage mRenderThread;
	public static Handler mMainThreadHandler;
	public static final int MSG_CAMERA_FRAME_READY			= -1000;
	public static final int MSG_LANDMARK_READY				= -1001;
	
	/**
	 * Set only by setDevice: true when the device string exactly equals one of its listed names,
	 * otherwise false.
	 */
	public static boolean mbUseRecordingHint = false;

	public static UlsMultiTracker mULSTracker;
	public static Bitmap mBmpRenderResult;
	public static boolean mbAppIsLandscape;
	public static String msFileMaskToLoad;
	public static boolean mbRotate = true;

	public static int mCurrOutFrameWidth;
	public static int mCurrOutFrameHeight;

    public static UlsRendererImage ulsrender;
    public static float mWidthScale = 1.0f;
    public static int mProgramHandle;
    public static int mProgramHandleX;
    public static int mOutFrameHeight = 640;
    public static int mOutFrameWidth = 480;


    private static double mdGlassesShiftRatio;
    private static double mdGlassesManualAdjustPitchInRadian 		= 0f;
	private static double mdGlassesManualAdjustPitchInRadianOld 	= 0f;
	private static final int GLASSES_MAX_PITCH_WHEN_SHIFT    = 5 ;

	/**
	 * Pixel-layout tags whose numeric codes (1, 2, 3) are read through getValue.
	 */
	public static enum ImageDataType {
		I420(1),
		NV21(2),
		ARGB(3);

		private final int miValue;

		ImageDataType(int miValue) { this.miValue = miValue; }
		public int getValue() { return miValue; }
	};

	public static TDModelPart mTDModelPart;
	/**
	 * Last accepted face pose angles. Float.MAX_VALUE marks that no pose has been stored yet, so
	 * the first call to setTrackParam always records one.
	 */
	private float mfFacePoseElement0 = Float.MAX_VALUE;
	private float mfFacePoseElement1 = Float.MAX_VALUE;
	private float mfFacePoseElement2 = Float.MAX_VALUE;

	public UlsRendererImage(Context activityContext) {
		mActivityContext = activityContext;
		new OBJParser(mActivityContext);
	}

	/**
	 * Resolves the raw resource by name to an id and reads its text. getFragmentShader does the
	 * same, so the vertex/fragment split exists only at the call site.
	 */
	protected String getVertexShader(String name) {
		return ToolsUtil.readTextFileFromRawResource(mActivityContext, ResUtils.getResourceId(mActivityContext, ResUtils.ResType.raw,name));
	}

	protected String getFragmentShader(String name) {
		return ToolsUtil.readTextFileFromRawResource(mActivityContext, ResUtils.getResourceId(mActivityContext,ResUtils.ResType.raw,name));
	}

    public void reverseCamera(boolean face_camera, int w, int h){

    }
	
    public void ulsSurfaceCreated(GL10 unused, EGLConfig config) {
		// Log GL info
        Log.d("onSurfaceCreated", "GL_RENDERER = " + GLES20.glGetString(GLES20.GL_RENDERER));
        Log.d("onSurfaceCreated", "GL_VENDOR = " + GLES20.glGetString(GLES20.GL_VENDOR));
        Log.d("onSurfaceCreated", "GL_VERSION = " + GLES20.glGetString(GLES20.GL_VERSION));
        Log.i("onSurfaceCreated", "GL_EXTENSIONS = "+ GLES20.glGetString(GLES20.GL_EXTENSIONS));
		
        // Set the background clear color to transparent black.
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        
		// The eye sits at z = -3.5 and looks toward z = -5, so the view faces down the negative z
		// axis, 1.5 units ahead, with +y as up.
		float	eyeX	= 0f;
		float	eyeY	= 0f;
		float	eyeZ	= - 3.5f;
		float	lookX	= 0.f;
		float	lookY	= 0.f;
		float	lookZ	= - 5.0f;
		float	upX		= 0.f;
		float	upY		= 1.0f;
		float	upZ		= 0.f;
		Matrix.setLookAtM(Mesh.mViewMatrix, 0, eyeX, eyeY, eyeZ, lookX, lookY, lookZ, upX, upY, upZ);

        // NORMAL SHADER
        String vertexShader = getVertexShader("per_pixel_vertex_shader");
        String fragmentShader = getFragmentShader("per_pixel_fragment_shader");

        // Both stages are compiled from the per-pixel sources before linking; the blend program
        // below is built the same way from its own pair.
        final int vertexShaderHandle   = ToolsUtil.compileShader(GLES20.GL_VERTEX_SHADER, vertexShader);
        final int fragmentShaderHandle = ToolsUtil.compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentShader);

        // The name array lists the attribute names given to the link step for this program; the
        // blend program gets its own list.
        mProgramHandle = ToolsUtil.createAndLinkProgram(vertexShaderHandle, fragmentShaderHandle,
                new String[] {"a_Position",  "a_Color", "a_TexCoordinate"});

        // BLEND SHADER
        String vertexShaderx = getVertexShader("blend_per_pixel_vertex_shader");
        String fragmentShaderx = getFragmentShader("blend_per_pixel_fragment_shader");

        final int vertexShaderHandlex   = ToolsUtil.compileShader(GLES20.GL_VERTEX_SHADER, vertexShaderx);
        final int fragmentShaderHandlex = ToolsUtil.compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentShaderx);

        mProgramHandleX = ToolsUtil.createAndLinkProgram(vertexShaderHandlex, fragmentShaderHandlex,
                new String[] {"a_PositionX",  "a_ColorX", "a_TexCoordinateX", "a_TexCoordinateX2"});
	}

	public void ulsSurfaceChanged(GL10 unused, int width, int height) {
	}



	/**
	 * facialPt holds landmark pairs, with x at pointIndex*2 and y at pointIndex*2+1, in a frame of
	 * size iw by ih. Angles in facePose are in radians and are converted to degrees with *180/PI,
	 * so 0.5236 gives about 30. Face-anchored objects also read facePose[5] as a size factor, so
	 * facePose then needs at least six elements.
	 */
	public void setTrackParam( int iw, int ih, float[] facialPt, float[] expressionVector, float[] expressionVectorH, float[] expressionVectorHK, float[] facePose, float eyeStatus, boolean cameraFacing, int cameraOrientation) {
		Mesh.isFront = cameraFacing;
		// Without a pose, only Mesh.isFront changes, and every plane keeps its previous transform.
		if(facePose == null)
			return;

		float[] facePoseCopy = Arrays.copyOf(facePose, facePose.length);
        // pitch offset (5 degrees in radians) scaled by the glasses shift ratio
        float pitchShift = (float) (mdGlassesShiftRatio * 0.0872664675116539);

        // Sum of absolute changes in the first three pose angles since the last stored pose. For
        // example, stored (0.10, 0.20, 0.30) against new (0.12, 0.22, 0.32) gives 0.06.
        float fValidDiff = Math.abs(facePose[0] - mfFacePoseElement0)
                + Math.abs(facePose[1] - mfFacePoseElement1)
                + Math.abs(facePose[2] - mfFacePoseElement2);

        // The stored pose is replaced on the first call, when the change exceeds 0.05 (the 0.06
        // above qualifies), or when the manual pitch adjustment differs from its last recorded
        // value.
        if( mfFacePoseElement0 == Float.MAX_VALUE
                || fValidDiff > 0.05
                || mdGlassesManualAdjustPitchInRadianOld != mdGlassesManualAdjustPitchInRadian
                ) {
            mfFacePoseElement0 = facePose[0];
            mfFacePoseElement1 = facePose[1];
            mfFacePoseElement2 = facePose[2];
            mdGlassesManualAdjustPitchInRadianOld = mdGlassesManualAdjustPitchInRadian;
        }

        // Each slot is read, changed only if alive, and then stored back into the same index k.
        for(int k=0; k<AnimationObjectHolder.SLOT_COUNT; k++) {
            AnimationObject localObject = AnimationObjectHolder.getNewAnimationObject(k);
            if (localObject.alive) {
                SimplePlane simpleplane = localObject.animPlane;
                simpleplane.setVerticesWHScale(localObject.animWidth, localObject.animHeight);

                if (localObject.isRotationNeeded) {
                	Log.d("DEBUG", "isFront==" + cameraFacing + "  cameraRotation==" + cameraOrientation);
                    if (! cameraFacing) {
                        switch(cameraOrientation) {
                            case 90:
                            case 270: {
                                simpleplane.setTrackRotation(facePose[0] * 180 / (float) Math.PI, // angleX
                                        (facePose[1] + pitchShift + (float) mdGlassesManualAdjustPitchInRadian) * 180 / (float) Math.PI, // angleY
                                        180 - (facePose[2] * 180 / (float) Math.PI - 4.0f)); // angleZ
                                break;
                            }
                            case 2:
                            case 180: {
                                simpleplane.setTrackRotation((facePose[1] + pitchShift + (float) mdGlassesManualAdjustPitchInRadian) * 180 / (float) Math.PI, // angleX
                                        facePose[0] * 180 / (float) Math.PI, // angleY
                                        180 - (cameraOrientation + 90 + facePose[2] * 180 / (float) Math.PI - 4.0f)); // angleZ
                                break;
                            }
                            default: {
                                // no support now. do nothing
                            }
                        }
                    }
                    switch(cameraOrientation) {
                        case 90:
                        case 270: {
                            simpleplane.setTrackRotation(facePose[0] * 180 / (float) Math.PI, // angleX
                                    (facePose[1] + pitchShift + (float) mdGlassesManualAdjustPitchInRadian) * 180 / (float) Math.PI, // angleY
                                    facePose[2] * 180 / (float) Math.PI - 4.0f); // angleZ
                            break;
                        }
                        case 2:
                        case 180: {
                            simpleplane.setTrackRotation((facePose[1] + pitchShift + (float) mdGlassesManualAdjustPitchInRadian) * 180 / (float) Math.PI, // angleX
                                    facePose[0] * 180 / (float) Math.PI, // angleY
                                    cameraOrientation + 90 + facePose[2] * 180 / (float) Math.PI - 4.0f); // angleZ
                            break;
                        }
                        default: {
                            // no support now. do nothing
                        }
                    }
                }
                simpleplane.setTrackRotation(0f, 0f, 0f); // angleX angleY angleZ

                // Coordinate-anchored objects ignore the landmarks and use a fixed screen
                // coordinate scaled by 5.5. Face-anchored objects scale with facePose[5] times
                // imgScale times 0.9.
                if(localObject.useCoordinate == true) {
                    simpleplane.setUlsTrackScale(localObject.imgScale * 5.5f);
                    // Maps pixel coordinates around the point (640, 360) into units of 1/360. For
                    // example, x = 640, y = 360 gives (0, 0), and x = 280 gives an x of 1.0.
                    simpleplane.setTrackPosition((640 - localObject.animateAtXcoord) / 360.0f, (360 - localObject.animateAtYcoord) / 360.0f, 0.0f);
                }
                else {
					simpleplane.setUlsTrackScale((facePoseCopy[5] * localObject.imgScale * 0.9f));
                    // The orientation picks how landmark axes map to plane axes. At 0 and 180 the
                    // x and y axes are swapped; any other value uses the landmark's own axes.
                    if( cameraOrientation == 0 ) {
                        try {
                            // Output x comes from landmark y and output y from landmark x, each
                            // mapped to the range -1..1. For example, y = ih/4 gives (1 - 0.25)*2
                            // - 1 = 0.5. Only this branch catches an out-of-range landmark index,
                            // leaving the plane where it was.
                            simpleplane.setTrackPosition((1.0f - facialPt[(localObject.pointIndex*2+1)] / ih) * 2.0f - 1.0f, facialPt[(localObject.pointIndex*2)] * 2.0f / iw - 1.0f, 0.0f);
                        } catch (ArrayIndexOutOfBoundsException e) {
                            // landmark index out of range; keep the previous position
                        }
                    }
                    else if( cameraOrientation == 180 ) {
                        // Swapped axes, with the second one mirrored. For example, a landmark at
                        // (iw/4, ih/2) gives (0, 0.5).
                        simpleplane.setTrackPosition((facialPt[(localObject.pointIndex*2+1)] * 2.0f / ih) - 1.0f , (1.0f - facialPt[(localObject.pointIndex * 2)] / iw) * 2.0f - 1.0f, 0.0f);
                    }
                    else {
                        float fx, fy;
                        if( cameraFacing ) {
                            // x is normalised to -1..1 and then stretched by 1280/720, so a
                            // landmark at x = iw gives about 1.778. The front-facing branch keeps
                            // y as is, while the other camera branch negates it.
                            fx = (facialPt[localObject.pointIndex * 2] * 2.0f / iw - 1.0f) * 1280 / 720;
                            fy = (facialPt[(localObject.pointIndex * 2 + 1)] * 2.0f / ih - 1.0f);
                        } else {
                            fx = (facialPt[localObject.pointIndex * 2] * 2.0f / iw - 1.0f) * 1280 / 720;
                            fy = (-1.0f * (facialPt[(localObject.pointIndex * 2 + 1)] * 2.0f / ih - 1.0f));
                        }
                        simpleplane.setTrackPosition(fx , fy , 0.0f);
                    }
                }
                // write the updated anim obj back
                AnimationObjectHolder.setAnimationObjects(k, localObject);
            }
        }
	}

	/**
	 * Used when no face is found. Only alive coordinate-anchored objects are updated, with zero
	 * rotation and the same scale and position formula as in setTrackParam. Face-anchored objects
	 * keep their last transform.
	 */
	public void setTrackParamNoFace(boolean face_camera)
	{
		Mesh.isFront = face_camera;
		for(int k=0; k<AnimationObjectHolder.SLOT_COUNT; k++) {
			AnimationObject localObject = AnimationObjectHolder.getNewAnimationObject(k);
			if(localObject.alive && localObject.useCoordinate == true) {
				SimplePlane simpleplane = localObject.animPlane;
				simpleplane.setVerticesWHScale(localObject.animWidth, localObject.animHeight);
				simpleplane.setTrackRotation(0.0f, 0.0f, 0.0f); // angleX angleY angleZ
				simpleplane.setUlsTrackScale(localObject.imgScale * 5.5f);
				simpleplane.setTrackPosition((640 - localObject.animateAtXcoord) / 360.0f, (360 - localObject.animateAtYcoord) / 360.0f, 0.0f);
					// write the updated anim obj back
				AnimationObjectHolder.setAnimationObjects(k, localObject);
			}
		}
	}

	/**
	 * Must run on the GL thread after ulsSurfaceCreated. The locations stored in Mesh come from
	 * the program handles created there.
	 */
	public void ulsDrawFrame(GL10 gl, int camera_id, float faceEyeStatus, boolean bDrawFace, boolean bDrawLastAnim) {
		
		// Standard alpha blending is enabled on every frame, so each plane's texture alpha mixes
		// it over whatever was drawn before.
		GLES20.glEnable(GLES20.GL_BLEND);
		GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
		
		// Locations are queried again on every frame and written into Mesh's static fields for the
		// planes' draw calls to read. Under GL rules, a name that the program does not use gives
		// -1.
		Mesh.mMVPMatrixHandle = GLES20.glGetUniformLocation(mProgramHandle, "u_MVPMatrix");
        Mesh.mMVMatrixHandle = GLES20.glGetUniformLocation(mProgramHandle, "u_MVMatrix");        
        Mesh.mTextureUniformHandle = GLES20.glGetUniformLocation(mProgramHandle, "u_Texture");
        Mesh.mPositionHandle = GLES20.glGetAttribLocation(mProgramHandle, "a_Position");
        Mesh.mColorHandle = GLES20.glGetAttribLocation(mProgramHandle, "a_Color");
        Mesh.mNoMatPtHandle = GLES20.glGetAttribLocation(mProgramHandle, "a_NoMatrixPt");
        Mesh.mDefMatPtHandle = GLES20.glGetUniformLocation(mProgramHandle, "u_DefMatrix");
        Mesh.mTextureCoordinateHandle = GLES20.glGetAttribLocation(mProgramHandle, "a_TexCoordinate");

        Mesh.mMVPMatrixHandleX = GLES20.glGetUniformLocation(mProgramHandleX, "u_MVPMatrixX");
        Mesh.mTextureUniformHandleX = GLES20.glGetUniformLocation(mProgramHandleX, "u_TextureX");
        Mesh.mTextureUniformHandle2X = GLES20.glGetUniformLocation(mProgramHandleX, "u_Texture2X");
        Mesh.mPositionHandleX = GLES20.glGetAttribLocation(mProgramHandleX, "a_PositionX");
        Mesh.mColorHandleX = GLES20.glGetAttribLocation(mProgramHandleX, "a_ColorX");
        Mesh.mTextureCoordinateHandleX = GLES20.glGetAttribLocation(mProgramHandleX, "a_TexCoordinateX");
        Mesh.mTextureCoordinateHandle2X = GLES20.glGetAttribLocation(mProgramHandleX, "a_TexCoordinate2X");

        // These four attributes and the device size uniform are also read from the blend program.
        Mesh.mUniformHandleWH = GLES20.glGetUniformLocation(mProgramHandleX, "u_DevWH");
        Mesh.mEnvRotateHandle = GLES20.glGetAttribLocation(mProgramHandleX, "a_Rotation");
        Mesh.mEnvMoveHandle = GLES20.glGetAttribLocation(mProgramHandleX, "a_Move");
        Mesh.mTextureCenterPosHandle = GLES20.glGetAttribLocation(mProgramHandleX, "a_mid");
        Mesh.mScaleHandle = GLES20.glGetAttribLocation(mProgramHandleX, "a_scale");

		for (int i = 0; i < AnimationObjectHolder.SLOT_COUNT; i++) {
			// the last layer is drawn only when bDrawLastAnim is set
			if(i!=10||bDrawLastAnim)
			{
				AnimationObject animObj = AnimationObjectHolder.getAnimationObject(i);
				// A face-anchored plane is drawn only when bDrawFace is set. A coordinate-anchored
				// plane is drawn only when camera_id is 0. Each plane is drawn with the normal
				// program and its slot index.
				if (animObj.alive && (( !animObj.useCoordinate && bDrawFace) || ( animObj.useCoordinate && camera_id==0)) ) {
					animObj.animPlane.draw(gl, mProgramHandle, i);
				}
			}
		}
	}


	/**
	 * Only stores the name for later reads through getMaskFile; nothing is loaded here.
	 */
	public static void setMaskFile(String file)
	{
		msFileMaskToLoad = file;

	}
	public static String getMaskFile()
	{
		return msFileMaskToLoad;
	}



	public static void setDevice(String device)
	{
		// Arrays.asList(...).contains compares with equals, so only an exact, case-sensitive match
		// sets the flag. A null device gives false, because the list holds no null.
		mbUseRecordingHint = 
			Arrays.asList(
				"mako",
				"grouper",
				"tilapia",
				"flo",
				"deb",
				"manta"
			).contains(device);
	}
}
