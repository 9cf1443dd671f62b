/*
 * Four-step tutorial: only the start image is shown and animated at launch. Tapping each image
 * clears its animation and reveals and animates the next one, in the order start, stop, delete,
 * skip. Tapping skip opens MainActivity, closes the tutorial, and records that the instructions
 * were seen, so InsertAccount goes straight to MainActivity next time.
 */
package com.teldevik.messagespeaker.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.teldevik.messagespeaker.R;
import com.teldevik.messagespeaker.utility.Prefrences;

public class Instruction extends AppCompatActivity implements View.OnClickListener {


    ImageView imageView_start,imageView_stop,imageView_delete,imageView_skip;
    /**
     * One Animation instance is shared by all four images, and starting it on the next image
     * restarts it there.
     */
    Animation anim_image;
    Prefrences pref;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_instruction);

        pref = new Prefrences();
        imageView_start = (ImageView) findViewById(R.id.ins_start);
        imageView_stop = (ImageView) findViewById(R.id.ins_stop);
        imageView_delete = (ImageView) findViewById(R.id.ins_delete);
        imageView_skip = (ImageView) findViewById(R.id.ins_skip);
        imageView_start.setOnClickListener(this);
        imageView_stop.setOnClickListener(this);
        imageView_delete.setOnClickListener(this);
        imageView_skip.setOnClickListener(this);

        anim_image = AnimationUtils.loadAnimation(this, R.anim.one1);
        imageView_start.setVisibility(View.VISIBLE);
        imageView_start.startAnimation(anim_image);
    }



    @Override
    public void onClick(View view) {

        switch(view.getId()){
            case R.id.ins_stop:
                // Clearing the animation on the tapped image stops it from replaying while the
                // next step animates.
                imageView_stop.setAnimation(null);
                imageView_delete.setVisibility(View.VISIBLE);
                imageView_delete.startAnimation(anim_image);
                break;
            case R.id.ins_start:
                imageView_start.setAnimation(null);
                imageView_stop.setVisibility(View.VISIBLE);
                imageView_stop.startAnimation(anim_image);
               break;
            case R.id.ins_delete:
                imageView_delete.setAnimation(null);
                imageView_skip.setVisibility(View.VISIBLE);
                imageView_skip.startAnimation(anim_image);
                break;
            case R.id.ins_skip:
                //show main activity
                try {
                    imageView_skip.setAnimation(null);
                    Intent iFinished = new Intent(Instruction.this, MainActivity.class);
                    startActivity(iFinished);
                    finish();
                    // This still runs after finish(), because finish only schedules closing and
                    // does not end this method.
                    pref.setInstructionSeen(Instruction.this,true);
                } catch (Exception ex){

                }
                break;
        }
    }

    @Override
    public void onBackPressed(){
        // The shared animation is dropped before the default Back handling closes the screen.
        anim_image = null;
       super.onBackPressed();
    }
}
