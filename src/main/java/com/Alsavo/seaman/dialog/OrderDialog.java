/*
 * Shows a dialog built from the order_dialog layout. Only the dialog_miss_iv image forwards its
 * clicks, to an optional listener, and key presses go to an optional key listener before the
 * default handling runs. The three text views are looked up in onCreate but get no text in this
 * class.
 */
package com.Alsavo.seaman.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.Alsavo.seaman.R;

public class OrderDialog extends Dialog  implements View.OnClickListener {

    private Context context;
    private LeaveMyDialogListener listener;
    private ImageView dialog_miss_iv;
    /**
     * These stay null until onCreate runs when the dialog is first shown, so code that fills them
     * must run after that.
     */
    private TextView shipping_man_tv,phone_number_tv,remark_tv;
    private DialogOnKeyDown dialog_listener;


    /**
     * No listeners are set here, so tapping the image and pressing keys get only the default
     * dialog behaviour.
     */
    public OrderDialog(Context context){
        super(context);
        this.context = context;
    }
    public OrderDialog(Context context, int theme, LeaveMyDialogListener leaveMyDialogListener) {
        super(context, theme);
        this.context=context;
        this.listener = leaveMyDialogListener;
    }

    public OrderDialog(Context context, int theme, LeaveMyDialogListener leaveMyDialogListener, DialogOnKeyDown dialog_listener) {
        super(context,theme);
        this.context=context;
        this.listener = leaveMyDialogListener;
        this.dialog_listener = dialog_listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_dialog);
        dialog_miss_iv = (ImageView) findViewById(R.id.dialog_miss_iv);
        shipping_man_tv = (TextView)findViewById(R.id.shipping_man_tv);
        phone_number_tv = (TextView)findViewById(R.id.phone_number_tv);
        remark_tv = (TextView)findViewById(R.id.remark_tv);
        dialog_miss_iv.setOnClickListener(this);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // the key listener is optional; not every constructor sets it
        if (dialog_listener != null) {
            // The boolean result is dropped and the superclass always decides the return value, so
            // the listener cannot consume a key.
            dialog_listener.onKeyDown(keyCode,event);
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    public void onClick(View v) {
        if (listener != null) {
            // Only dialog_miss_iv registers this class as its click listener in onCreate, so
            // clicks from the layout reach here only from that image.
            listener.onClick(v);
        }
    }

    public interface LeaveMyDialogListener{
        public void onClick(View view);
    }

    public interface DialogOnKeyDown{
        boolean onKeyDown(int keyCode, KeyEvent event);
    }

}
