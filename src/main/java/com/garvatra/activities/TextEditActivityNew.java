/*
 * Runs a full-screen text editor where the user types a caption and styles it with a font wheel, a
 * style wheel and a color grid, each in its own sliding panel chosen by a row of tabs. Every
 * choice is applied to the CustomEditText at once and also written into static fields of Const,
 * which is how the text, font, style flags and color leave this screen. onCreate resets those
 * fields, wires the wheels, grid and tabs, then prefills the text, and onClick routes the tabs and
 * buttons. Done stores the trimmed text, sends a "sendfont" broadcast and finishes; cancel
 * finishes without writing Const.textstring.
 */
package com.garvatra.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garvatra.fragments.CustomEditText;
import com.garvatra.wheelpicher.WheelPicker;
import com.zalnodex.instabeauty.picmakeover.jd12.R;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Hosts the editor and acts as the click listener for the done, cancel and four tab views, which
 * all go through the single onClick switch.
 */
public class TextEditActivityNew extends AppCompatActivity implements View.OnClickListener {


    RelativeLayout done, cancelButton;
    CustomEditText editText;
    ImageView keyboardtab, fonttab, styletab, colortab;
    SeekBar fontopacityseekbar;
    RelativeLayout relfont, relstyle, relcolor;

    /**
     * Palette for the color grid, one cell per entry in this order; each string is parsed with
     * Color.parseColor both when a cell is bound and when it is tapped, so every entry must be a
     * valid color string. Some values appear more than once, for example "#008B8B", and each copy
     * gets its own cell.
     */
    String[] gridColor = {"#008B8B", "#00FF00", "#48D1CC", "#556B2F", "#696969", "#6B8E23", "#8FBC8F",
            "#AFEEEE", "#B8860B", "#BDB76B", "#D8BFD8", "#DEB887", "#FFF0F5", "#EE82EE", "#DC143C",
            "#C0C0C0", "#9ACD32", "#FFFF00", "#F5F5F5", "#F5DEB3", "#EE82EE", "#40E0D0", "#008080", "#D2B48C",
            "#4682B4", "#6A5ACD", "#708090", "#A0522D", "#FFF5EE", "#2E8B57", "#F4A460", "#FA8072", "#663399",
            "#800080", "#DDA0DD", "#FFC0CB", "#CD853F", "#DB7093", "#AFEEEE", "#98FB98", "#DA70D6", "#FFA500",
            "#6B8E23", "#808000", "#000080", "#FFDEAD", "#800000", "#DAA520", "#FFD700", "#228B22", "#DCDCDC",
            "#1E90FF", "#696969", "#00BFFF", "#FF1493", "#9400D3", "#00CED1", "#483D8B", "#8FBC8F", "#E9967A",
            "#8B008B", "#BDB76B", "#B8860B", "#008B8B", "#FAEBD7", "#7FFFD4", "#000000"};

    RecyclerView gridview;
    GridLayoutManager gridLayoutManager;
    WheelPicker wheelPicker;
    Typeface typeface;

    WheelPicker stylewheelview;
    /**
     * The index of each label is the case number handled in the style wheel's onWheelSelected, so
     * reordering or inserting labels changes which style each position applies unless the switch
     * is changed to match.
     */
    String[] stylearray = {"Normal", "Bold", "Italic", "Underline", "Shadow", "Bolditalic"};
    Animation slide_up, slide_down;
    /**
     * Filled in onCreate from the FontFamily string array; each entry is passed to
     * Typeface.createFromAsset, so it must be a path under the app's assets.
     */
    String[] fonts;
    LinearLayout rootview;

    RelativeLayout mainLay, klayout, toollayout;


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The screen opens prefilled only while editExistingText is true, so clearing it here makes the
        // next launch start empty unless the caller sets it again.
        Const.editExistingText = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.mosaic_text_edit_new);

        slide_up = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
        slide_down = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);


        editText = findViewById(R.id.edittext);

        mainLay = findViewById(R.id.mainLay);

        // Tapping the background closes whichever panels are open, playing slide_down only on
        // panels that were visible so hidden ones do not animate.
        mainLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (relcolor.getVisibility() == View.VISIBLE) {
                    relcolor.setVisibility(View.INVISIBLE);
                    relcolor.startAnimation(slide_down);
                }
                if (relstyle.getVisibility() == View.VISIBLE) {
                    relstyle.setVisibility(View.INVISIBLE);
                    relstyle.startAnimation(slide_down);
                }
                if (relfont.getVisibility() == View.VISIBLE) {
                    relfont.setVisibility(View.INVISIBLE);
                    relfont.startAnimation(slide_down);
                }
            }
        });

        // Size is in scaled pixels (sp), the unit setTextSize(float) uses; the font wheel sets the
        // same value again on every selection.
        editText.setTextSize(36.5f);

        // editExistingText picks between editing the text in Const.textstring and starting fresh with a
        // single space.
        if (Const.editExistingText) {
            editText.setText(Const.textstring);
        } else {
            editText.setText(" ");
        }

        done = findViewById(R.id.btn_done);
        cancelButton = findViewById(R.id.cancle_rel);


        done.setOnClickListener(this);
        cancelButton.setOnClickListener(this);


        // Resets the shared style state to plain black text with no custom font, so a new session
        // does not inherit the previous one's choices; the wheels and grid overwrite these fields
        // as the user picks.
        Const.fontopacity = 1.0f;
        Const.shadow = false;
        Const.bold = false;
        Const.italic = false;
        Const.underline = false;
        Const.bolditalic = false;
        Const.textfont = null;
        Const.textcolor = Color.BLACK;


        relfont = findViewById(R.id.relfont);
        relstyle = findViewById(R.id.relstyle);
        relcolor = findViewById(R.id.relcolor);


        keyboardtab = findViewById(R.id.keyboardtab);
        fonttab = findViewById(R.id.fonttab);
        styletab = findViewById(R.id.styletab);
        colortab = findViewById(R.id.colortab);

        keyboardtab.setOnClickListener(this);
        fonttab.setOnClickListener(this);
        styletab.setOnClickListener(this);
        colortab.setOnClickListener(this);


        stylewheelview = findViewById(R.id.styleview);
        // The wheel takes a List, so the fixed label array is copied into an ArrayList.
        stylewheelview.setData(new ArrayList<>(Arrays.asList(stylearray)));
        stylewheelview.setIndicator(true);
        stylewheelview.setIndicatorColor(ContextCompat.getColor(this, R.color.red));
        // Cyclic scrolling wraps from the last label back to the first, so position can still only
        // be 0 to 5.
        stylewheelview.setCyclic(true);
        stylewheelview.setItemTextColor(Color.WHITE);
        stylewheelview.setSelectedItemTextColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        stylewheelview.setOnWheelChangeListener(new WheelPicker.OnWheelChangeListener() {

            @Override
            public void onWheelSelected(int position) {
                // Cases 0, 1, 2 and 5 rebuild the typeface from Const.textfont with a style
                // constant, so a font chosen earlier on the font wheel is kept; with no font
                // chosen, a null family gives the default typeface in that style.
                switch (position) {
                    case 0:
                        editText.setShadowLayer(0, 0, 0, 0);
                        editText.setTypeface(null);
                        // Replaces every paint flag with none, which removes an underline left by
                        // case 3.
                        editText.setPaintFlags(0);

                        if (Const.textfont != null) {
                            editText.setTypeface(Const.textfont, Typeface.NORMAL);
                        } else {
                            editText.setTypeface(null, Typeface.NORMAL);

                        }
                        Const.bold = false;
                        Const.italic = false;
                        Const.underline = false;
                        Const.shadow = false;
                        Const.bolditalic = false;
                        break;

                    case 1:
                        editText.setTypeface(null);
                        editText.setShadowLayer(0, 0, 0, 0);
                        editText.setPaintFlags(0);
                        if (Const.textfont != null) {
                            editText.setTypeface(Const.textfont, Typeface.BOLD);
                        } else {
                            editText.setTypeface(null, Typeface.BOLD);
                        }
                        // Like Normal, this case clears Const.shadow along with the shadow layer.
                        Const.bold = true;
                        Const.italic = false;
                        Const.underline = false;
                        Const.shadow = false;
                        Const.bolditalic = false;
                        break;

                    case 2:
                        editText.setTypeface(null);
                        editText.setShadowLayer(0, 0, 0, 0);
                        editText.setPaintFlags(0);
                        if (Const.textfont != null) {
                            editText.setTypeface(Const.textfont, Typeface.ITALIC);
                        } else {
                            editText.setTypeface(null, Typeface.ITALIC);
                        }
                        Const.bold = false;
                        Const.italic = true;
                        Const.underline = false;
                        Const.shadow = false;
                        Const.bolditalic = false;
                        break;

                    case 3:
                        // Clearing first and then OR-ing in UNDERLINE_TEXT_FLAG leaves underline
                        // as the only paint flag; the typeface is not touched, so the current font
                        // and weight stay.
                        editText.setPaintFlags(0);
                        editText.setShadowLayer(0.0f, 0.0f, 0.0f, 0);
                        editText.setPaintFlags(editText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                        Const.bold = false;
                        Const.italic = false;
                        Const.underline = true;
                        Const.shadow = false;
                        Const.bolditalic = false;

                        break;

                    case 4:
                        // Only this case adds a shadow, and it changes no typeface, flag or other
                        // Const field, so the shadow sits on top of whatever style is already
                        // applied. Example: Bold then Shadow gives bold text with a blue shadow of
                        // radius 5 offset 4,4.
                        Const.shadow = true;
                        editText.setShadowLayer(0.0f, 0.0f, 0.0f, 0);
                        editText.setShadowLayer(5, 4.0f, 4.0f, Color.BLUE);
                        break;

                    case 5:
                        // This case does not touch the shadow or paint flags, so a shadow or
                        // underline applied before stays.
                        Const.bolditalic = true;
                        Const.bold = false;
                        Const.italic = false;
                        Const.underline = false;
                        editText.setTypeface(null);
                        if (Const.textfont != null) {
                            editText.setTypeface(Const.textfont, Typeface.BOLD_ITALIC);
                        } else {
                            editText.setTypeface(null, Typeface.BOLD_ITALIC);
                        }
                        break;
                }
            }

            @Override
            public void onWheelScrollStateChanged(int state) {
            }

            @Override
            public void onWheelScrolled(int offset) {
            }
        });

        // A tap on the text closes all panels at once with no animation, unlike a tap on the
        // background.
        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                relfont.setVisibility(View.INVISIBLE);
                relstyle.setVisibility(View.INVISIBLE);
                relcolor.setVisibility(View.INVISIBLE);

            }
        });


        //recycler view
        gridview = findViewById(R.id.grid);
        gridview.setHasFixedSize(true);
        // Ten columns; the cell width in onBindViewHolder divides by 10 and the spacing decoration
        // takes spanCount 10, so all three must change together.
        gridLayoutManager = new GridLayoutManager(getApplicationContext(), 10);
        gridLayoutManager.setOrientation(RecyclerView.VERTICAL);
        gridLayoutManager.isAutoMeasureEnabled();

        gridview.setLayoutManager(gridLayoutManager);
        // Spacing 2 around each of the 10 columns' cells, and above the first row.
        gridview.addItemDecoration(new GridSpacingItemDecoration(10, 2, true));
        gridview.setAdapter(new RecyclerGridView());


        // The wheel shows these strings as its items, and a wheel position indexes straight back
        // into this array.
        fonts = getResources().getStringArray(R.array.FontFamily);

        wheelPicker = findViewById(R.id.demo);
        wheelPicker.setData(new ArrayList<>(Arrays.asList(fonts)));


        wheelPicker.setIndicator(true);
        wheelPicker.setFontRows(true);

        wheelPicker.setIndicatorColor(ContextCompat.getColor(this, R.color.red));
        wheelPicker.setCyclic(true);
        wheelPicker.setItemTextColor(Color.WHITE);
        wheelPicker.setSelectedItemTextColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));

        // Each selection loads the font file from assets again, applies it without a style, which
        // drops bold or italic from the style wheel, and stores it in Const.textfont for later
        // style changes to build on.
        wheelPicker.setOnWheelChangeListener(new WheelPicker.OnWheelChangeListener() {
            @Override
            public void onWheelSelected(int position) {
                editText.setTextSize(36.5f);
                typeface = Typeface.createFromAsset(getAssets(), fonts[position]);
                editText.setTypeface(null);
                editText.setTypeface(typeface);
                Const.textfont = typeface;
            }

            @Override
            public void onWheelScrollStateChanged(int state) {

            }

            @Override
            public void onWheelScrolled(int offset) {

            }
        });


        // Puts the cursor after the prefilled text, or after the single space on a fresh start.
        editText.setSelection(editText.getText().length());

        // The screen starts with the keyboard tab marked and no panel open.
        keyboardtab.setSelected(true);
        fonttab.setSelected(false);
        styletab.setSelected(false);
        colortab.setSelected(false);


    }


    @Override
    public void onClick(View v) {
        // Every branch hides the soft keyboard first; any exception from that is swallowed so the
        // button still does its work.
        switch (v.getId()) {
            case R.id.btn_done:
                try {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                } catch (Exception e) {
                }
                // The possessive pattern removes only trailing whitespace. Example: "Hi there  "
                // becomes "Hi there"; the default " " becomes "", which the next check rejects.
                Const.textstring = editText.getText().toString().replaceFirst("\\s++$", "");
                // matches("") is true only for an empty string, so text made only of whitespace
                // shows the toast, the field is cleared and the screen stays open.
                if (Const.textstring.trim().matches("")) {
                    Toast.makeText(getApplicationContext(), "Enter Your Text", Toast.LENGTH_SHORT).show();
                    editText.getText().clear();
                } else {
                    // The broadcast carries no extras; the text and style travel through the Const
                    // fields set above, and Const.fromtext is set before finish().
                    Intent broadcastIntent = new Intent();
                    broadcastIntent.setAction("sendfont");
                    sendBroadcast(broadcastIntent);
                    Const.fromtext = true;
                    finish();
                }
                break;

            case R.id.cancle_rel:
                try {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                } catch (Exception e) {
                }
                finish();
                break;

            // The keyboard tab hides the keyboard too and closes all panels; clearing focus leaves
            // the field unfocused until the user taps it again.
            case R.id.keyboardtab:
                keyboardtab.setSelected(true);
                fonttab.setSelected(false);
                styletab.setSelected(false);
                colortab.setSelected(false);
                try {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                } catch (Exception e) {
                }
                relfont.setVisibility(View.INVISIBLE);
                relstyle.setVisibility(View.INVISIBLE);
                relcolor.setVisibility(View.INVISIBLE);
                editText.clearFocus();
                break;
            // The font, style and color tabs each show only their own panel with slide_up and hide
            // the other two without animation.
            case R.id.fonttab:
                keyboardtab.setSelected(false);
                fonttab.setSelected(true);
                styletab.setSelected(false);
                colortab.setSelected(false);
                try {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                } catch (Exception e) {
                }
                relfont.setVisibility(View.VISIBLE);
                relfont.startAnimation(slide_up);
                relstyle.setVisibility(View.INVISIBLE);
                relcolor.setVisibility(View.INVISIBLE);
                break;
            case R.id.styletab:
                keyboardtab.setSelected(false);
                fonttab.setSelected(false);
                styletab.setSelected(true);
                colortab.setSelected(false);
                try {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                } catch (Exception e) {
                }

                relfont.setVisibility(View.INVISIBLE);
                relstyle.setVisibility(View.VISIBLE);
                relstyle.startAnimation(slide_up);
                relcolor.setVisibility(View.INVISIBLE);
                break;
            case R.id.colortab:
                keyboardtab.setSelected(false);
                fonttab.setSelected(false);
                styletab.setSelected(false);
                colortab.setSelected(true);
                try {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                } catch (Exception e) {
                }
                relfont.setVisibility(View.INVISIBLE);
                relstyle.setVisibility(View.INVISIBLE);
                relcolor.setVisibility(View.VISIBLE);
                relcolor.startAnimation(slide_up);
                break;
        }
    }


    /**
     * Adapter for the color grid: one square cell per gridColor entry, and a tap writes that color
     * to the text and to Const.textcolor.
     */
    class RecyclerGridView extends RecyclerView.Adapter<RecyclerGridView.ViewHolder> {

        @Override
        public int getItemCount() {
            return gridColor.length;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            // attachToRoot is false because RecyclerView adds the returned view to itself.
            View view = inflater.inflate(R.layout.mosaic_grid_color_layout, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Cell size comes from the screen width less 20 pixels, split into 10 columns with
            // integer division. Example: width 1080 gives (1080 - 20) / 10 = 106 pixels for each
            // square cell.
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int gridwidth = (metrics.widthPixels - 20) / 10;
            // One params object is set on both the cell container and the swatch image inside it,
            // giving both the same square size.
            RelativeLayout.LayoutParams cellParams = new RelativeLayout.LayoutParams(gridwidth, gridwidth);
            holder.relativeLayout.setLayoutParams(cellParams);
            holder.imgView.setLayoutParams(cellParams);
            holder.imgView.setBackgroundColor(Color.parseColor(gridColor[position]));

            // The position is copied into a final local so the click listener can read it.
            final int finalPos = position;
            holder.imgView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The parsed color is kept in Const so it survives past this screen, and it is
                    // also applied to the field so the user sees it at once.
                    Const.textcolor = Color.parseColor(gridColor[finalPos]);
                    editText.setTextColor(Color.parseColor(gridColor[finalPos]));

                }
            });
        }

        @Override
        public int getItemViewType(int position) {
            // Returning the position makes every cell its own view type, so a holder is never
            // reused at another position and each is created and bound once for its own color.
            return position;
        }

        /**
         * Holds the swatch image and its container, found once per holder so binding only sets
         * size, color and listener.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            ImageView imgView;
            RelativeLayout relativeLayout;

            ViewHolder(View itemView) {
                super(itemView);


                imgView = itemView.findViewById(R.id.colorimg);
                relativeLayout = itemView.findViewById(R.id.gridrel);
            }
        }
    }


    /**
     * Adds spacing around grid cells by column, using integer arithmetic so offsets stay whole
     * pixels.
     */
    private class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

        private int spanCount;
        private int spacing;
        private boolean includeEdge;

        GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }


        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

            int position = parent.getChildAdapterPosition(view); // item position
            int column = position % spanCount; // item column

            if (includeEdge) {
                // With edges included the left offset shrinks and the right grows across the row.
                // Example: spacing 2 and 10 columns give column 0 left 2, right 2/10 = 0, and
                // column 9 left 2 - 18/10 = 1, right 20/10 = 2.
                outRect.left = spacing - spacing * column / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = ((column + 1) * spacing) / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

                // Only the first row has a top offset; every cell has a bottom offset, so rows are
                // separated by one spacing and the grid is also padded at the bottom.
                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                // Without edges the first column gets no left offset and rows after the first get
                // a top offset only. Example: spacing 2, column 3 gives left 6/10 = 0 and right 2
                // - 8/10 = 2.
                outRect.left = (spacing * column) / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (((column + 1) * spacing) / spanCount); // spacing - (column + 1) * ((1f / spanCount) * spacing)
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }
}
