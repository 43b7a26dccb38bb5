/*
 * Builds a two-button prompt. The constructor creates the AlertDialog, inflates the layout into
 * deleteView, sets the title and content, and wires both buttons. The caller may register an
 * OnBtnClickListener through SetBtnClickListener and then calls Show, which displays the dialog
 * and attaches deleteView. The confirm button runs that listener, if one is set, before closing,
 * while the cancel button only closes.
 */
package cn.brirovo.view;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.qitu.market.R;

/**
 * 我的自定义两按钮对话框类
 * 
 * 
 */
public class MyTwoBtnDialog {
	// 上下文对象
	private Context mContext;
	// 自定义布局填充器对象
	private LayoutInflater mInflater;
	// 弹出对话框对象
	private AlertDialog alertDialog;
	// 自定义布局对象
	private View deleteView;
	// 标题控件
	private TextView txt_title;
	// 提示内容控件
	private TextView txt_content;

	/**
	 * 构造器
	 * 
	 * @param context
	 *            上下文对象
	 * @param strTitle
	 *            标题
	 * @param strContent
	 *            提示内容
	 */
	public MyTwoBtnDialog(Context context, String strTitle, String strContent) {
		mContext = context;
		if (alertDialog != null && alertDialog.isShowing())
			alertDialog.dismiss();
		alertDialog = new AlertDialog.Builder(mContext).create();
		// Touches outside do not close the dialog, so it normally ends through one of the two
		// buttons.
		alertDialog.setCanceledOnTouchOutside(false);
		if (alertDialog != null) {
			alertDialog.dismiss();
		}
		// 得到自定义布局填充器
		mInflater = LayoutInflater.from(mContext);
		
		// 删除自定义布局的xml文件添加至删除布局文件(deleteView)
		deleteView = mInflater.inflate(R.layout.delete_dialog, null);
		txt_title = (TextView) (deleteView.findViewById(R.id.txt_dlg_title)); // 首先找到对应xml文件中的文本显示控件
		txt_content = (TextView) (deleteView
				.findViewById(R.id.txt_dlg_content));
		txt_title.setText(strTitle); // 调用对应控件的方法设置提示标题的文本内容
		txt_content.setText(strContent);// 调用对应控件的方法设置提示内容的文本内容
		
		
		Button btnOK = (Button) (deleteView.findViewById(R.id.btn_dlg_queding));
		btnOK.setOnClickListener(new View.OnClickListener() {

			// btnClick is read at click time, so a listener set after construction still takes
			// effect; with none set, the dialog just closes.
			public void onClick(View arg0) {
				if (btnClick != null)
					btnClick.onClick();
				alertDialog.dismiss();
			}
		});
		Button btnQX = (Button) (deleteView.findViewById(R.id.btn_dlg_quxiao));
		btnQX.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {

				alertDialog.dismiss();
			}
		});

	}

	/**
	 * 确定按钮响应接口
	 * 
	 * 
	 */
	public interface OnBtnClickListener {
		/**
		 * 点击按钮的响应方法
		 */
		void onClick();
	}

	private OnBtnClickListener btnClick;

	/**
	 * 设置确定按钮响应接口
	 * 
	 * @param listener
	 *            接口对象
	 */
	public void SetBtnClickListener(OnBtnClickListener listener) {
		btnClick = listener;
	}

	/**
	 * 显示对话框
	 */
	public void Show() {
		// show() runs the dialog's creation, which installs AlertDialog's own content, so
		// deleteView is set afterwards to replace it.
		alertDialog.show();
		// 显示并引用提示对话框布局到提示对话框
		alertDialog.setContentView(deleteView);
	}
}
