/*
 * Settings screen for the flipping-tile wallpaper: it binds spinners, seek bars, checkboxes,
 * colour dialogs and a photo picker to fields of r.s and calls saveSettings after each user
 * change. onCreate fills three inherited fields before handing off to the superclass,
 * registerRenderer stores the renderer that every handler reads, and initControls wires each
 * widget once and ends in setValues. setValues pushes the current r.s values back into the
 * widgets, so widget state follows the settings rather than the other way round. Spinner
 * selections in the first 600 ms after activityStartTime are ignored, so selections made
 * programmatically at startup are not saved.
 */
package com.fenrovo.flippers;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenrovo.gl20.wallpaper.WallpaperActivity;
import com.fenrovo.gl20.wallpaper.WallpaperRenderer;
import com.zenmevia.game.Callback;
import com.weldezo.ambilwarna.AmbilWarnaDialog;
import com.weldezo.ambilwarna.AmbilWarnaDialog.OnAmbilWarnaListener;

public class FinalActivity extends WallpaperActivity {

  /**
   * Assigned only in registerRenderer; every listener and click method dereferences r.s, so they
   * all assume a renderer was registered before the user touches anything.
   */
  public FinalRenderer r;

  public TextView txtColorScheme;
  public TextView txtGridDistance;
  public TextView txtPointDistance;
  public TextView txtFriction;
  public TextView txtFlipSpeed;
  public TextView txtAffectNeighbors;
  public TextView txtTileBlink;

  public SeekBar sbGridDistance;
  public SeekBar sbPointDistance;
  public SeekBar sbFriction;
  public SeekBar sbFlipSpeed;
  public SeekBar sbAffectNeighbors;
  public SeekBar sbTileBlink;

  public Spinner spnColorScheme;
  public Spinner spnMode;
  public Spinner spnParticle;

  public CheckBox cbColorBleed;
  public CheckBox cbChangeColors;
  public CheckBox cbFillScreen;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Assigned before super.onCreate so these values are already in place while the superclass's
    // onCreate executes.
    fullVersionURL = "market://details?id=com.fenrovo.flippersfull";
    serviceName = "com.fenrovo.flippers.FinalService";
    rendererClass = FinalRenderer.class;

    super.onCreate(savedInstanceState);
  }

  @Override
  public void registerRenderer(WallpaperRenderer renderer) {
    // The cast throws ClassCastException for any renderer that is not a FinalRenderer, which
    // matches the rendererClass set in onCreate.
    r = (FinalRenderer) renderer;
    super.registerRenderer(renderer);
  }

  @Override
  public void initControls() {
    super.initControls();

    cbFillScreen = (CheckBox) findViewById(R.id.cbFillScreen);

    cbChangeColors = (CheckBox) findViewById(R.id.cbChangeColors);

    cbColorBleed = (CheckBox) findViewById(R.id.cbColorBleed);

    txtColorScheme = (TextView) findViewById(R.id.txtColorScheme);

    // The null guard builds the adapter and attaches the listener only on the first call; later
    // calls to initControls just look up the text views again and rerun setValues.
    if (spnMode == null) {
      ArrayAdapter<?> adapter = new ArrayAdapter<Item>(this,
          R.layout.spinner_closed_item, FinalHelper.MODES);
      adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);

      spnMode = (Spinner) findViewById(R.id.spnMode);
      spnMode.setPrompt(getString(R.string.selectMode));
      spnMode.setAdapter(adapter);
      spnMode.setOnItemSelectedListener(new OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view,
            int pos, long id) {

          // Drops selections reported within 600 ms of activityStartTime, such as the one a
          // spinner fires on first layout or after setSelection in setValues. Example: start at
          // 10000, event at 10400 gives 10000 > 9800, so it is ignored; an event at 10700 gives
          // 10000 > 10100, which is false, so it is saved.
          if (activityStartTime > (SystemClock.uptimeMillis() - 600)) {
            Log.d("wallpaper", "spinner auto select");
          } else {
            // Stores the Item id, not the position, because MODES is not in id order: position 2
            // is Push with id 5.
            r.s.mode = ((Item) spnMode
                .getItemAtPosition(pos)).id;
            saveSettings();
          }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {}
      });
    }

    if (spnParticle == null) {
      ArrayAdapter<?> adapter = new ArrayAdapter<String>(this,
          R.layout.spinner_closed_item, FinalHelper.getDrawableStrings());
      adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);

      spnParticle = (Spinner) findViewById(R.id.spnParticle);
      spnParticle.setPrompt(getString(R.string.selectParticle));
      spnParticle.setAdapter(adapter);
      spnParticle.setOnItemSelectedListener(new OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view,
            int pos, long id) {

          if (activityStartTime > (SystemClock.uptimeMillis() - 600)) {
            Log.d("wallpaper", "spinner auto select");
          } else {
            // Stores the raw position, which indexes getDrawableValues via
            // FinalHelper.getDrawableId.
            r.s.particle = pos;
            saveSettings();
          }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
      });
    }

    if (spnColorScheme == null) {
      spnColorScheme = (Spinner) findViewById(R.id.spnColorScheme);
      spnColorScheme.setPrompt(getString(R.string.selectColorScheme));
      spnColorScheme.setAdapter(new ArrayAdapter<String>(this,
          android.R.layout.simple_dropdown_item_1line,
          FinalHelper.getColorSchemeStrings()));
      spnColorScheme.setOnItemSelectedListener(new OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view,
            int pos, long id) {

          if (activityStartTime > (SystemClock.uptimeMillis() - 600)) {
            Log.d("wallpaper", "spinner auto select");
          } else {
            // Stores the position, which FinalHelper.getColorScheme uses directly as its switch
            // value.
            r.s.colorScheme = pos;
            saveSettings();
          }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {}
      });
    }

    // The label is looked up on every call, but the listener is attached only while sbGridDistance
    // is still null.
    txtGridDistance = (TextView) findViewById(R.id.txtGridDistance);
    if (sbGridDistance == null) {
      sbGridDistance = (SeekBar) findViewById(R.id.sbGridDistance);
      sbGridDistance
          .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
              // The value is written and saved only when the finger lifts, so a drag saves once;
              // the label tracks every step through onProgressChanged.
              r.s.gridDistance = seekBar
                  .getProgress();
              saveSettings();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                boolean fromUser) {
              // The label shows the setting name and the current progress, e.g. progress 42 gives
              // the gridDistance string followed by ": 42".
              txtGridDistance
                  .setText(getString(R.string.gridDistance) + ": " + progress);
            }
          });
    }

    txtPointDistance = (TextView) findViewById(R.id.txtPointDistance);
    if (sbPointDistance == null) {
      sbPointDistance = (SeekBar) findViewById(R.id.sbPointDistance);
      sbPointDistance
          .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
              r.s.pointDistance = seekBar
                  .getProgress();
              saveSettings();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                boolean fromUser) {
              txtPointDistance
                  .setText(getString(R.string.pointDistance) + ": " + progress);
            }
          });
    }

    txtFriction = (TextView) findViewById(R.id.txtPointSize);
    if (sbFriction == null) {
      sbFriction = (SeekBar) findViewById(R.id.sbFriction);
      sbFriction
          .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
              r.s.friction = seekBar.getProgress();
              saveSettings();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                boolean fromUser) {
              txtFriction.setText(getString(R.string.friction) + ": " + progress);
            }
          });
    }

    txtFlipSpeed = (TextView) findViewById(R.id.txtFlipSpeed);
    if (sbFlipSpeed == null) {
      sbFlipSpeed = (SeekBar) findViewById(R.id.sbFlipSpeed);
      sbFlipSpeed
          .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
              r.s.flipSpeed = seekBar.getProgress();
              saveSettings();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                boolean fromUser) {
              txtFlipSpeed.setText(getString(R.string.flipSpeed) + ": " + progress);
            }
          });
    }

    txtAffectNeighbors = (TextView) findViewById(R.id.txtAffectNeighbors);
    if (sbAffectNeighbors == null) {
      sbAffectNeighbors = (SeekBar) findViewById(R.id.sbAffectNeighbors);
      sbAffectNeighbors
          .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
              r.s.affectNeighbors = seekBar
                  .getProgress();
              saveSettings();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                boolean fromUser) {
              txtAffectNeighbors.setText(getString(R.string.affectNeighbors)
                  + ": " + progress);
            }
          });
    }

    txtTileBlink = (TextView) findViewById(R.id.txtTileBlink);
    if (sbTileBlink == null) {
      sbTileBlink = (SeekBar) findViewById(R.id.sbTileBlink);
      sbTileBlink
          .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
              r.s.tileBlink = seekBar.getProgress();
              saveSettings();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                boolean fromUser) {
              txtTileBlink.setText(getString(R.string.tileBlink) + ": " + progress);
            }
          });
    }

    // Runs last so that every widget field is non-null when setValues reads it.
    setValues();
  }

  public void btnFrontColorClick(View v) {
    // The dialog opens on the current front colour; only onOk writes and saves, so cancelling
    // leaves the setting untouched.
    AmbilWarnaDialog d = new AmbilWarnaDialog(this,
        r.s.frontColor, new OnAmbilWarnaListener() {
          @Override
          public void onOk(AmbilWarnaDialog dialog, int color) {
            r.s.frontColor = color;
            saveSettings();
          }

          @Override
          public void onCancel(AmbilWarnaDialog dialog) {
            // cancel was selected by the user
          }
        });
    d.show();
  }

  public void btnBackColorClick(View v) {
    AmbilWarnaDialog d = new AmbilWarnaDialog(this,
        r.s.backColor, new OnAmbilWarnaListener() {
          @Override
          public void onOk(AmbilWarnaDialog dialog, int color) {
            r.s.backColor = color;
            saveSettings();
          }

          @Override
          public void onCancel(AmbilWarnaDialog dialog) {
          }
        });
    d.show();
  }

  public void btnBgColorClick(View v) {
    // The onOk parameter of the same name shadows this captured value, so the posted Runnable
    // writes the picked colour, not this starting one.
    final int color = r.s.bgColor;
    AmbilWarnaDialog d = new AmbilWarnaDialog(this, color,
        new OnAmbilWarnaListener() {
          @Override
          public void onOk(AmbilWarnaDialog dialog, final int color) {
            // Unlike the other colour handlers, the write and save are deferred to a Runnable
            // posted on handler instead of running inside onOk.
            handler.post(new Runnable() {
              @Override
              public void run() {
                r.s.bgColor = color;
                saveSettings();
              }
            });
          }

          @Override
          public void onCancel(AmbilWarnaDialog dialog) {
          }
        });
    d.show();
  }

  public void btnSelectPictureClick(View v) {
    // The int passed to onResult is ignored; whether to open the picker depends only on
    // isGranted().
    checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE, new Callback() {
      @Override
      public void onResult(int value) {
        if (isGranted()) {
          Intent i = new Intent(Intent.ACTION_PICK,
              MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

          // Request code 0 is never checked in onActivityResult, so any RESULT_OK that reaches
          // this activity is treated as a picked image.
          startActivityForResult(i, 0);

          // The notice is shown right after the picker is launched, and only while unlockSettings
          // is false.
          if (!r.s.unlockSettings) {
            toast(
                "Photos will get a 'preview' overlay in the free version. Please get the full version in order to remove preview texts.");
          }
        } else {
          toast("You need to grant read permissions in order to select photos");
        }
      }
    });
  }

  public void btnClearPictureClick(View v) {
    r.s.bgPath = "";
    saveSettings();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // A cancelled or failed pick leaves every setting unchanged.
    if (resultCode == Activity.RESULT_OK) {
      Uri selectedImageUri = data.getData();

      r.s.bgPath = getRealPathFromURI(selectedImageUri);
      // Choosing a photo turns off colorBleed and changeColors; the setValues call then unchecks
      // both boxes and hides the colour-scheme row.
      r.s.colorBleed = false;
      r.s.changeColors = false;
      saveSettings();
      setValues();
    }
  }

  /**
   * GONE rather than INVISIBLE, so the hidden label and spinner take up no layout space.
   */
  public void setColorSchemeVisibility() {
    if (r.s.changeColors) {
      txtColorScheme.setVisibility(View.VISIBLE);
      spnColorScheme.setVisibility(View.VISIBLE);
    } else {
      txtColorScheme.setVisibility(View.GONE);
      spnColorScheme.setVisibility(View.GONE);
    }
  }

  public void cbChangeColorsClick(View v) {
    // The field is updated before setColorSchemeVisibility reads it; otherwise the row would show
    // the old state.
    r.s.changeColors = cbChangeColors.isChecked();
    setColorSchemeVisibility();
    saveSettings();
  }

  public void cbColorBleedClick(View v) {
    r.s.colorBleed = cbColorBleed.isChecked();
    saveSettings();
  }
  
  public void cbFillScreenClick(View v) {
    r.s.fillScreen = cbFillScreen.isChecked();
    saveSettings();
  }

  @Override
  public void setValues() {
    super.setValues();

    // Particle and colour scheme are restored by position, while mode is restored by searching for
    // the stored Item id.
    FinalHelper.setPosition(spnParticle, FinalHelper.getDrawableStrings(),
        r.s.particle);
    FinalHelper.setPosition(spnColorScheme,
        FinalHelper.getColorSchemeStrings(), r.s.colorScheme);
    FinalHelper.setValue(spnMode, r.s.mode);
    // setProgress fires onProgressChanged when the value differs, which refreshes the labels;
    // onStopTrackingTouch does not fire, so nothing is saved here.
    sbGridDistance.setProgress(r.s.gridDistance);
    sbPointDistance.setProgress(r.s.pointDistance);
    sbFriction.setProgress(r.s.friction);
    sbFlipSpeed.setProgress(r.s.flipSpeed);
    sbAffectNeighbors.setProgress(r.s.affectNeighbors);
    sbTileBlink.setProgress(r.s.tileBlink);
    
    // setChecked is not a click, so the cb...Click methods do not run and restoring these boxes
    // triggers no save.
    cbChangeColors.setChecked(r.s.changeColors);
    cbColorBleed.setChecked(r.s.colorBleed);
    cbFillScreen.setChecked(r.s.fillScreen);
    setColorSchemeVisibility();
  }
}
