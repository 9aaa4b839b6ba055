/*
 * Shows a dialog built from the mydialog layout with three buttons. All three send their clicks to
 * one optional click listener. Key presses go to an optional key listener before the default
 * handling runs. The views are looked up in onCreate, so the buttons exist only after the dialog
 * is created.
 */
package com.Alsavo.seaman.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.Alsavo.seaman.R;

public class Mydialog extends Dialog implements View.OnClickListener  {
        
    private LeaveMyDialogListener listener;
    private DialogOnKeyDown dialog_listener;
    private Button btn_ok,btn_quxiao,tv_know;
    private Context context;
    private LinearLayout dialog_lay;

    public Mydialog(Context context, int theme, LeaveMyDialogListener listener) {
        super(context, theme);
        this.context = context;
        this.listener = listener;
        
    }

    public Mydialog(Context context, int theme , LeaveMyDialogListener listener, DialogOnKeyDown dialog_listener) {
        super(context, theme);
        this.context = context;
        this.listener = listener;
        this.dialog_listener = dialog_listener;
    }

    /**
     * With this constructor neither listener is set, so button clicks and key presses get only the
     * default dialog behaviour.
     */
    public Mydialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mydialog);
        // The casts assume the layout declares these ids with these view types; a missing id
        // returns null and setOnClickListener below would throw.
        btn_ok = (Button) findViewById(R.id.btn_ok);
        btn_quxiao = (Button) findViewById(R.id.btn_quxiao);
        tv_know=(Button)findViewById(R.id. tv_know);
        dialog_lay = (LinearLayout)findViewById(R.id.dialog_lay);
        btn_ok.setOnClickListener(this);
        btn_quxiao.setOnClickListener(this);
        tv_know.setOnClickListener(this);

    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // the key listener is optional; not every constructor sets it
        if (dialog_listener != null) {
            // The listener's boolean result is dropped and the superclass always decides the
            // return value, so the listener sees keys but cannot consume them.
            dialog_listener.onKeyDown(keyCode,event);
        }
        return super.onKeyDown(keyCode, event);
    }
    
    
    @Override
    public void onClick(View view) {
        if (listener != null) {
            // All three buttons arrive here, so the listener gets the clicked view and must tell
            // the buttons apart itself.
            listener.onClick(view);
        }
    };

    public interface LeaveMyDialogListener{
        public void onClick(View view);
    }

    public interface DialogOnKeyDown{
        boolean onKeyDown(int keyCode, KeyEvent event);
    }
}
