package com.zalnodex.beautylib;

import android.graphics.PointF;
import android.os.AsyncTask;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import java.util.Collection;
import java.util.Iterator;

public class BeautyActivity extends AppCompatActivity {

    public enum BEAUTY_MODE {
        NONE, AUTO, FILTER, SKIN, ACNE, SLIM, EYEBAG, ENLARGE, BRIGHTEN, APPLY, CANCEL, LIP, BLUSH, BASE, EYECOLOR, LANDMARK, TEETH, NOSE, MOUTH
    }

    int FOOTER_MODE_PANEL = 1;
    int FOOTER_MODE_PANEL_ACNE = 3;

    BEAUTY_MODE beautyMode = BEAUTY_MODE.NONE;
    BEAUTY_MODE beautyModePrev = BEAUTY_MODE.NONE;
    int footerMode = FOOTER_MODE_PANEL;

    TextView beautyEditLabel;
    SeekBar beautySeekbar;
    View seekbarContainer;
    View customContainer;
    View autoManualContainer;

    BeautyView beautyView;

    /**
     * Returns the last element in the collection's iteration order. An empty collection throws
     * NoSuchElementException from the first next(), since nothing checks hasNext() before it.
     */
    private Object getLastElement(Collection<BeautyView.BitmapArea> c) {
        Iterator<BeautyView.BitmapArea> itr = c.iterator();
        Object lastElement = itr.next();
        while (itr.hasNext()) {
            lastElement = itr.next();
        }
        return lastElement;
    }


    /**
     * Commits the current edit for the active mode. Each tool's slider value is copied into its
     * own field of beautyView.parameters, and the bitmaps that belong only to the session are
     * recycled. AUTO is the landmark editing step, and it returns control to the tool that opened
     * it.
     */
    private void updateProgressApply() {
        switch (beautyMode) {
            case FILTER:
                break;
            case SKIN:
                beautyView.setCurveFilter(beautyView.parameters.savedFilterIndex, beautyView.filterBitmap);
                beautyView.parameters.progressSmooth = beautyView.progress;
                break;
            case SLIM:
                beautyView.setCurveFilter(beautyView.parameters.savedFilterIndex, beautyView.filterBitmap);
                beautyView.parameters.progressSlim = beautyView.progress;
                break;
            case ACNE:
                // The automatic acne level and its detail bitmap apply only when the manual mode
                // is off. Manual heals live in mHeals, which is cleared below in both modes.
                if(!beautyView.isManual) {
                    beautyView.parameters.progressAutoAcne = beautyView.progress;
                    if(beautyView.detailBitmapAcne!=null) beautyView.detailBitmapAcne.recycle();
                }

                if(beautyView.acneSessionBitmap !=null) beautyView.acneSessionBitmap.recycle();
                if(beautyView.acneSessionBitmap2 !=null) beautyView.acneSessionBitmap2.recycle();

                if(beautyView.mHeals!=null&beautyView.mHeals.size()>0) beautyView.mHeals.clear();
                break;
            case EYEBAG:
                // The isRecycled() check keeps a bitmap from being recycled twice.
                // isDarkCircleInit is reset so the eye bag data is built again on the next use.
                if(beautyView.leftEyeBag !=null && !beautyView.leftEyeBag.isRecycled()) beautyView.leftEyeBag.recycle();
                if(beautyView.rightEyeBag !=null && !beautyView.rightEyeBag.isRecycled()) beautyView.rightEyeBag.recycle();
                beautyView.isDarkCircleInit = false;
                beautyView.setCurveFilter(beautyView.parameters.savedFilterIndex, beautyView.filterBitmap);
                beautyView.parameters.progressEyeBag = beautyView.progress;

                break;
            case ENLARGE:
                beautyView.setCurveFilter(beautyView.parameters.savedFilterIndex, beautyView.filterBitmap);
                beautyView.parameters.progressEnlarge = beautyView.progress;
                break;
            case BRIGHTEN:
                beautyView.setCurveFilter(beautyView.parameters.savedFilterIndex, beautyView.filterBitmap);
                beautyView.parameters.progressBrighten = beautyView.progress;
                break;
            case LIP:
                beautyView.setCurveFilter(beautyView.parameters.savedFilterIndex, beautyView.filterBitmap);
                break;
            case BLUSH:
                beautyView.setCurveFilter(beautyView.parameters.savedFilterIndex, beautyView.filterBitmap);
                break;
            case BASE:
                beautyView.setCurveFilter(beautyView.parameters.savedFilterIndex, beautyView.filterBitmap);
                break;
            case EYECOLOR:
                beautyView.setCurveFilter(beautyView.parameters.savedFilterIndex, beautyView.filterBitmap);
                break;
            case LANDMARK:
                beautyView.setCurveFilter(beautyView.parameters.savedFilterIndex, beautyView.filterBitmap);
                break;
            case TEETH:
                beautyView.setCurveFilter(beautyView.parameters.savedFilterIndex, beautyView.filterBitmap);
                if(beautyView.detailBitmapBeauty!=null) beautyView.detailBitmapBeauty.recycle();
                if(beautyView.dstBitmapBeauty!=null) beautyView.dstBitmapBeauty.recycle();
                if(beautyView.progress!=0){
                    isAnimShowed = false;
                }else isAnimShowed = false;
                break;
            case NOSE:
                break;
            case MOUTH:
                break;
            case AUTO:
                // The label and seekbar are shown again here because the landmark editing step may
                // have hidden them.
                beautyEditLabel.setVisibility(View.VISIBLE);
                beautySeekbar.setVisibility(View.VISIBLE);

                // The editor goes back to the tool that opened it, with tab 4 for eye color and
                // lip and tab 0 for teeth. From any other beautyModePrev, beautyMode stays AUTO.
                if(beautyModePrev.equals(BEAUTY_MODE.EYECOLOR)){
                    setSelectedTab(4);
                    beautyMode = beautyModePrev;
                }
                else if(beautyModePrev.equals(BEAUTY_MODE.LIP)){
                    setSelectedTab(4);
                    beautyMode = beautyModePrev;
                }
                else if(beautyModePrev.equals(BEAUTY_MODE.TEETH)){
                    beautyEditLabel.setVisibility(View.VISIBLE);
                    beautySeekbar.setVisibility(View.VISIBLE);

                    setSelectedTab(0);
                    beautyMode = beautyModePrev;
                }
                // The on-screen handles are dropped only after the mode switch, so the next draw
                // no longer shows them.
                if(beautyView.mLandmarks!=null) beautyView.mLandmarks.clear();
                beautyView.invalidate();
                break;
        }
    }

    /**
     * A draggable landmark handle. The id is the face landmark index that the handle writes back
     * to, and centerX and centerY hold its edited position.
     */
    private class CircleArea{
        int radius;
        int centerX;
        int centerY;
        int xPos;
        int yPos;
        int paintColor;
        int id;

        CircleArea(int centerX, int centerY, int radius, int xPos, int yPos, int paintColor, int id){
            this.radius = radius;
            this.centerX = centerX;
            this.centerY = centerY;
            this.xPos = xPos;
            this.yPos = yPos;
            this.paintColor = paintColor;
            this.id = id;
        }
    }

    /**
     * Copies the edited handles back into the face model for the tool given by beautyModePrev,
     * then rebuilds that tool's data.
     */
    private void updateLandmark(){
        if(beautyModePrev.equals(BEAUTY_MODE.EYECOLOR)){
            if(beautyView.mLandmarks==null||beautyView.mLandmarks.size()==0) return;

            // the handles are read back in order: left pupil, left eye points, right pupil, right eye points
            Iterator item = beautyView.mLandmarks.iterator();
            CircleArea circleArea;
            // Each block that runs consumes handles from the same iterator. With every target
            // present, mLandmarks must hold 1 + 6 + 1 + 6 = 14 handles. A null target skips its
            // handles, so the handles that follow are read into the next targets. Too few handles
            // make next() throw NoSuchElementException.
            if(beautyView.pupilLeft!=null){
                circleArea = (CircleArea)item.next();
                beautyView.pupilLeft.x = circleArea.centerX;
                beautyView.pupilLeft.y = circleArea.centerY;
            }

            if(beautyView.leftEyeLandmarks!=null) {
                beautyView.leftEyeLandmarks.clear();
                // Indices 36 to 41 are kept on the left eye points and 42 to 47 on the right eye
                // points. That is six points per eye, matching the six next() calls.
                for (int idx = 36; idx <= 41; idx++) {
                    circleArea = (CircleArea) item.next();
                    beautyView.leftEyeLandmarks.add(new Landmark(new PointF(circleArea.centerX, circleArea.centerY), idx));
                }
            }

            if(beautyView.pupilRight!=null){
                circleArea = (CircleArea)item.next();
                beautyView.pupilRight.x = circleArea.centerX;
                beautyView.pupilRight.y = circleArea.centerY;
            }

            if(beautyView.rightEyeLandmarks!=null) {
                beautyView.rightEyeLandmarks.clear();
                for (int idx = 42; idx <= 47; idx++) {
                    circleArea = (CircleArea) item.next();
                    beautyView.rightEyeLandmarks.add(new Landmark(new PointF(circleArea.centerX, circleArea.centerY), idx));
                }
            }
        }
        else if(beautyModePrev.equals(BEAUTY_MODE.LIP)){
            // Handles are written into face.landmarks by id before the mouth lists are rebuilt,
            // because those lists are read back from face. Each id must be a valid index into
            // face.landmarks.
            if(beautyView.mLandmarks!=null)
                for(CircleArea circle : beautyView.mLandmarks)
                beautyView.face.landmarks.set(circle.id, new Landmark(new PointF(circle.centerX, circle.centerY), circle.id));

            if(beautyView.outMouthLandmarks!=null) {
                beautyView.outMouthLandmarks.clear();
                beautyView.outMouthLandmarks.addAll(beautyView.face.getOuterMouthLandmarks());
            }

            if(beautyView.inMouthLandmarks!=null) {
                beautyView.inMouthLandmarks.clear();
                beautyView.inMouthLandmarks.addAll(beautyView.face.getInnerMouthLandmarks());
            }

            // The lip data is built again from the new points before the color task runs on the
            // thread pool.
            beautyView.initLip();
            new LipColorTask(beautyView).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        else if(beautyModePrev.equals(BEAUTY_MODE.TEETH)){
            if(beautyView.mLandmarks!=null)
                for(CircleArea circle : beautyView.mLandmarks)
                    beautyView.face.landmarks.set(circle.id, new Landmark(new PointF(circle.centerX, circle.centerY), circle.id));

            if(beautyView.inMouthLandmarks!=null) {
                beautyView.inMouthLandmarks.clear();
                beautyView.inMouthLandmarks.addAll(beautyView.face.getInnerMouthLandmarks());
            }
            // Only the inner mouth points are refreshed for teeth, and initTeeth runs before the
            // task starts.
            beautyView.initTeeth();
            new TeethTask(beautyView).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Throws away the current edit. The per-mode progress in parameters is left alone, so the last
     * committed values stay in effect.
     */
    private void updateProgressCancel() {
        switch (beautyMode) {
            case FILTER:
                break;
            case SKIN:
                break;
            case SLIM:
                break;
            case ACNE:
                // While acne detection is running, the detail bitmap is not recycled.
                if(!beautyView.isManual&!isAcneDetecting) if(beautyView.detailBitmapAcne!=null) beautyView.detailBitmapAcne.recycle();
                if(beautyView.mHeals!=null & beautyView.mHeals.size() > 0) beautyView.mHeals.clear();
                if (beautyView.acneSessionBitmap != null) beautyView.acneSessionBitmap.recycle();
                if (beautyView.acneSessionBitmap2 != null) beautyView.acneSessionBitmap2.recycle();
                break;
            case EYEBAG:
                break;
            case ENLARGE:
                break;
            case BRIGHTEN:
                break;
            case LIP:
                break;
            case BLUSH:
                break;
            case BASE:
                break;
            case EYECOLOR:
                if(beautyView.leftEyeBag!=null && !beautyView.leftEyeBag.isRecycled()) beautyView.leftEyeBag.recycle();
                if(beautyView.rightEyeBag!=null && !beautyView.rightEyeBag.isRecycled()) beautyView.rightEyeBag.recycle();
                beautyView.isDarkCircleInit = false;
                break;
            case LANDMARK:
                break;
            case TEETH:
                // The teeth branch checks the acne detection flag and recycles the acne detail
                // bitmap.
                if(!isAcneDetecting) if(beautyView.detailBitmapAcne!=null) beautyView.detailBitmapAcne.recycle();
                isAnimShowed = false;
                break;
            case NOSE:
                break;
            case MOUTH:
                break;
            case AUTO:
                beautyEditLabel.setVisibility(View.VISIBLE);
                beautySeekbar.setVisibility(View.VISIBLE);
                // Handles are cleared before the mode is restored. The landmark lists are then
                // reset from the copies saved in parameters, which undoes any dragging.
                if(beautyView.mLandmarks!=null) beautyView.mLandmarks.clear();
                if(beautyModePrev.equals(BEAUTY_MODE.EYECOLOR)) {
                    setSelectedTab(4);
                    beautyMode = beautyModePrev;
                    // A restore happens only when both the live target and its saved copy exist.
                    // Otherwise the live value is left as it is.
                    if(beautyView.pupilLeft!=null && beautyView.parameters.leftEyePupil!=null) {
                        beautyView.pupilLeft.x = beautyView.parameters.leftEyePupil.x;
                        beautyView.pupilLeft.y = beautyView.parameters.leftEyePupil.y;
                    }
                    if(beautyView.pupilRight!=null && beautyView.parameters.rightEyePupil!=null) {
                        beautyView.pupilRight.x = beautyView.parameters.rightEyePupil.x;
                        beautyView.pupilRight.y = beautyView.parameters.rightEyePupil.y;
                    }
                    if(beautyView.leftEyeLandmarks!=null && beautyView.parameters.leftEyeLandmarks!=null) {
                        beautyView.leftEyeLandmarks.clear();
                        beautyView.leftEyeLandmarks.addAll(beautyView.parameters.leftEyeLandmarks);
                    }
                    if(beautyView.rightEyeLandmarks!=null && beautyView.parameters.rightEyeLandmarks!=null){
                        beautyView.rightEyeLandmarks.clear();
                        beautyView.rightEyeLandmarks.addAll(beautyView.parameters.rightEyeLandmarks);
                    }
                }
                else if(beautyModePrev.equals(BEAUTY_MODE.LIP)){
                    setSelectedTab(4);
                    beautyMode = beautyModePrev;
                    if(beautyView.outMouthLandmarks!=null && beautyView.parameters.outMouthLandmarks!=null) {
                        beautyView.outMouthLandmarks.clear();
                        beautyView.outMouthLandmarks.addAll(beautyView.parameters.outMouthLandmarks);
                    }
                    if(beautyView.inMouthLandmarks!=null && beautyView.parameters.inMouthLandmarks!=null) {
                        beautyView.inMouthLandmarks.clear();
                        beautyView.inMouthLandmarks.addAll(beautyView.parameters.inMouthLandmarks);
                    }
                }
                else if(beautyModePrev.equals(BEAUTY_MODE.TEETH)){
                    setSelectedTab(0);
                    beautyMode = beautyModePrev;
                    if(beautyView.inMouthLandmarks!=null && beautyView.parameters.inMouthLandmarks!=null) {
                        beautyView.inMouthLandmarks.clear();
                        beautyView.inMouthLandmarks.addAll(beautyView.parameters.inMouthLandmarks);
                    }
                }
                beautyView.invalidate();
                break;
        }
    }

    /**
     * Only FOOTER_MODE_PANEL and FOOTER_MODE_PANEL_ACNE change visibility. Any other value is
     * stored in footerMode, but the containers stay as they were.
     */
    void setFooterMode(int mode) {
        footerMode = mode;
        if (footerMode == FOOTER_MODE_PANEL) {
            // INVISIBLE rather than GONE keeps each container's space in the layout, so the footer
            // height does not change between modes.
            customContainer.setVisibility(View.INVISIBLE);
            autoManualContainer.setVisibility(View.INVISIBLE);
            seekbarContainer.setVisibility(View.VISIBLE);
        } else if (footerMode == FOOTER_MODE_PANEL_ACNE) {
            customContainer.setVisibility(View.VISIBLE);
            autoManualContainer.setVisibility(View.VISIBLE);
            seekbarContainer.setVisibility(View.INVISIBLE);
        }
    }

    boolean isAcneDetecting = false;
    boolean isAnimShowed = false;

    int selectedLipColorIndex;
    int selectedBlushColorIndex;
    int selectedBaseColorIndex;
    int selectedEyeColorIndex;

    MyRecyclerView colorAdapter;

    public void openLipColorFragment(){
        // The first listener redraws with the filter applied. The second records the chosen color
        // and starts the lip recoloring.
        colorAdapter = new MyRecyclerView(BeautyHelper.colorPaletteLip, new MyRecyclerView.RecyclerAdapterIndexChangedListener() {
            @Override
            public void onIndexChanged(int index) {
                beautyView.applyFilter();
                beautyView.invalidate();
            }
        }, 100, false);

        colorAdapter.setSelectedIndexChangedListener(new MyRecyclerView.SelectedIndexChangedListener() {
            @Override
            public void selectedIndexChanged(int index) {
                selectedLipColorIndex = index;
                // initLip runs only on first use. isLipInit is checked again so the task starts
                // only when initialization left the flag set.
                if(!beautyView.isLipInit)
                    beautyView.initLip();

                if(beautyView.isLipInit)
                    new LipColorTask(beautyView).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        });
    }

    public void openEyeColorFragment(){
        colorAdapter = new MyRecyclerView(BeautyHelper.colorPaletteEyeColor, new MyRecyclerView.RecyclerAdapterIndexChangedListener() {
            @Override
            public void onIndexChanged(int index) {
                beautyView.applyFilter();
                beautyView.invalidate();
            }
        }, 100, false);

        colorAdapter.setSelectedIndexChangedListener(new MyRecyclerView.SelectedIndexChangedListener() {
            @Override
            public void selectedIndexChanged(int index) {
                selectedEyeColorIndex = index;
                // This follows the same pattern as lip. Eye color is initialized once, and the
                // task runs only when isEyeColorInit is set.
                if(!beautyView.isEyeColorInit) beautyView.initEyeColor();

                if(beautyView.isEyeColorInit)
                    new EyeColorTask(beautyView).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        });
    }

    public void openBlushColorFragment(){
        colorAdapter = new MyRecyclerView(BeautyHelper.colorPaletteBlush, new MyRecyclerView.RecyclerAdapterIndexChangedListener() {
            @Override
            public void onIndexChanged(int index) {
                beautyView.applyFilter();
                beautyView.invalidate();
            }
        }, 100, false);

        colorAdapter.setSelectedIndexChangedListener(new MyRecyclerView.SelectedIndexChangedListener() {
            @Override
            public void selectedIndexChanged(int index) {
                selectedBlushColorIndex = index;
                // initBlush is called with 1 on first use. The task starts only when isBlushInit
                // is set afterwards.
                if (!beautyView.isBlushInit) beautyView.initBlush(1);
                if(beautyView.isBlushInit) new BlushTask(beautyView).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        });
    }

    public void openBaseColorFragment(){
        colorAdapter = new MyRecyclerView(BeautyHelper.colorPaletteBase, new MyRecyclerView.RecyclerAdapterIndexChangedListener() {
            @Override
            public void onIndexChanged(int index) {
                beautyView.applyFilter();
                beautyView.invalidate();
            }
        }, 100, false);

        colorAdapter.setSelectedIndexChangedListener(new MyRecyclerView.SelectedIndexChangedListener() {
            @Override
            public void selectedIndexChanged(int index) {
                selectedBaseColorIndex = index;
                // The base is initialized once, and BaseTask runs only when isBaseInit is set.
                if(!beautyView.isBaseInit) beautyView.initBase();

                if(beautyView.isBaseInit)
                    new BaseTask(beautyView).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        });
    }

}
