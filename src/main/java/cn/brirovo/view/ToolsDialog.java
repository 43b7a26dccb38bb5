/*
 * Shows a message with a left and a right button and reports which one was tapped through
 * OnDialogCancelListener. Each constructor only stores the text, the listener and the theme.
 * onCreate, which runs when the dialog is first shown, inflates the layout, fills the message and
 * labels, and registers the dialog itself as the click handler. onClick then passes 0 for the left
 * button and 1 for the right one and cancels the dialog.
 */
package cn.brirovo.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.qitu.market.R;

public class ToolsDialog extends AlertDialog implements android.view.View.OnClickListener
{

    private Context context;
    private String message;
    private String leftbtn_string, rightbtn_string;
    private Button left_btn, right_btn;
    private OnDialogCancelListener dialogCancel;
    private int style = 0;

    public ToolsDialog(Context context, String message, String leftbtn, OnDialogCancelListener dialogCancel)
    {
        super(context);
        this.context = context;
        this.message = message;
        this.leftbtn_string = leftbtn;
        this.dialogCancel = dialogCancel;
    }

    public ToolsDialog(Context context, String message, String leftbtn, OnDialogCancelListener dialogCancel, int theme)
    {
        super(context, theme);
        this.context = context;
        this.message = message;
        this.leftbtn_string = leftbtn;
        this.dialogCancel = dialogCancel;
    }
    
    public ToolsDialog(Context context, String message, String leftbtn, OnDialogCancelListener dialogCancel, 
    		int theme,int style) {
		super(context, theme);
		this.context = context;
        this.message = message;
        this.leftbtn_string = leftbtn;
        this.dialogCancel = dialogCancel;
        this.style = style;
	}
    
    
    public ToolsDialog(Context context, String message, String leftbtn, String rightBtn, OnDialogCancelListener dialogCancel, 
    		int theme )
    {
        super(context, theme);
        this.context = context;
        this.message = message;
        this.leftbtn_string = leftbtn;
        this.rightbtn_string = rightBtn;
        this.dialogCancel = dialogCancel;
    }


    /**
     * The stored strings are read only here, so they must be set before the first show. The
     * listener is called in onClick without a null check, so every constructor must be given a
     * non-null one.
     */
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = null;
		view = inflater.inflate(R.layout.new_dialog_layout, null);
        setContentView(view);
        TextView message_text = (TextView) view.findViewById(R.id.dialog_txt);
        message_text.setText(message);

        left_btn = (Button) findViewById(R.id.dialog_left_btn);
        left_btn.setText(leftbtn_string);
        left_btn.setOnClickListener(this);
        
        right_btn = (Button) findViewById(R.id.dialog_right_btn);
        right_btn.setOnClickListener(this);
        // The right label falls back to "取消" when no rightBtn text was given, which is the case
        // for every constructor except the one taking rightBtn.
        String s="";
        if(rightbtn_string == null)
        {
        	s = "取消";
        }
        else
        {
        	s =rightbtn_string;
        }
        right_btn.setText(s);
    }

    public void onClick(View v)
    {
        switch (v.getId())
        {

            // The left button cancels before notifying with 0, while the right button notifies
            // with 1 before cancelling, so the listener runs after cancel() for option 0 and
            // before it for option 1.
            case R.id.dialog_left_btn:
                this.cancel();
                dialogCancel.onDialogCancel(0);
                break;
                
            case R.id.dialog_right_btn:
                dialogCancel.onDialogCancel(1);
                this.cancel();
                break;

            default:
                break;
        }
    }

    public interface OnDialogCancelListener
    {
        void onDialogCancel(int option);
    }
}
