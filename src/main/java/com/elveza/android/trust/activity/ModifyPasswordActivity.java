/*
 * Changes the signed-in user's password. On submit, the three text fields are checked locally and
 * a SOAP change-password request is sent through an HttpHandler. httpCompleted parses the
 * UserAccountChangePassResult value from the reply, and DealResult turns that value into success
 * or an error text. Errors go to checkErrorHandler, which shows an alert. On success the encrypted
 * new password is stored and the in-memory user is updated. resetHandler then clears the fields
 * and offers a dialog that navigates back.
 */
package com.elveza.android.trust.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.elveza.android.trust.R;
import com.elveza.android.trust.base.RequestBaseActivity;
import com.elveza.android.trust.bean.stocksync.SyncStockConst;
import com.elveza.android.trust.network.http.HttpHandler;
import com.elveza.android.trust.network.http.RequestInterface;
import com.elveza.android.trust.network.http.ResponseInterface;
import com.elveza.android.trust.network.http.SpecialRequest;
import com.elveza.android.trust.network.http.SpecialResponse;
import com.elveza.android.trust.network.req.Soap;
import com.elveza.android.trust.ui.Interface.ActivityInterface.TitleModifyPassword;
import com.elveza.android.trust.ui.titlebar.GTitleBar;
import com.elveza.android.trust.ui.titlebar.TitleFactory;
import com.elveza.android.trust.util.BlowfishUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class ModifyPasswordActivity extends RequestBaseActivity implements TitleModifyPassword {
	private GTitleBar gTitleBar;
	private EditText oldPassword;
	private EditText newPassword;
	private EditText newPasswordConfrim;
	/**
	 * Holds the submitted new password so DealResult can store it once the asynchronous reply
	 * arrives.
	 */
	private String iNewPswd;
	private HttpHandler mHttpHandler;
	@Override
	public void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_sync_modifypswd);
		// Created before the views so the submit listener can send requests. It is stopped in
		// onDestroy.
		mHttpHandler = new HttpHandler(ModifyPasswordActivity.this,1000);
		intialView();
	}
	/**
	 * 初始化布局
	 */
	private void intialView() {
		initTitleBar();
		oldPassword = (EditText)findViewById(R.id.old_password);
		newPassword = (EditText)findViewById(R.id.new_password);
		newPasswordConfrim = (EditText)findViewById(R.id.new_password_confirm);
		
		findViewById(R.id.submit_modify).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The checks run in order and stop at the first failure, each posting its text to
				// checkErrorHandler. All comparisons use trimmed text, so a field holding only
				// spaces counts as empty.
				if(oldPassword.getText().toString().trim().length()==0){
					Message msg = new Message();
					msg.obj="请输入原密码";
					checkErrorHandler.sendMessage(msg);
				}else if(newPassword.getText().toString().trim().length()==0){
					Message msg = new Message();
					msg.obj="请输入新密码";
					checkErrorHandler.sendMessage(msg);
				}else if(newPasswordConfrim.getText().toString().trim().length()==0){
					Message msg = new Message();
					msg.obj="请再次输入新密码";
					checkErrorHandler.sendMessage(msg);
				}else if(!newPassword.getText().toString().trim().equals(newPasswordConfrim.getText().toString().trim())){
					newPassword.setText("");
					newPasswordConfrim.setText("");
					Message msg = new Message();
					msg.obj="两次输入的新密码不同，请重新输入。";
					checkErrorHandler.sendMessage(msg);
				}else if(!MyApp.mUser.getUserPswd().equals(oldPassword.getText().toString().trim())){
					oldPassword.setText("");
					Message msg = new Message();
					msg.obj="原密码错误，请重新输入。";
					oldPassword.requestFocus();
					checkErrorHandler.sendMessage(msg);
				}else if(newPasswordConfrim.getText().toString().trim().length()<6||newPassword.getText().toString().trim().length()<6){
					newPassword.setText("");
					newPasswordConfrim.setText("");
					Message msg = new Message();
					msg.obj="您输入的新密码格式有误，请重新输入。";
					oldPassword.requestFocus();
					checkErrorHandler.sendMessage(msg);
				}else {
					iNewPswd = newPassword.getText().toString().trim();
					sendModify(newPassword.getText().toString().trim());
				}				
			}			
		});
	}
	/**
	 * 标题栏
	 */
	private void initTitleBar() {
		gTitleBar = (GTitleBar)findViewById(R.id.TitleBar);
		TitleFactory.setTitle(gTitleBar, TitleFactory.TITLE_TYPE_MODIFYPSW, this);
	}
	/**
	 * 发送更改密码请求
	 * @param iNewPswd 新密码值
	 */
	private void sendModify(String iNewPswd) {
		startProgress();
		// The user name, the current stored password and the new password are sent. httpCompleted
		// handles only replies whose msg_id equals SyncStockConst.COMM_SYNC_MODIFYPSWD.
		SpecialRequest req = Soap.SyncCPswd(MyApp.mUser.getUserName(), MyApp.mUser.getUserPswd(), iNewPswd);
		mHttpHandler.sendRequest(req);

	}
	@Override
	protected void initView() {

	}

	@Override
	protected void getIntentData() {

	}

	@Override
	protected void setIntentData() {

	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While the activity is finishing, every key returns true unhandled. Menu and search are
		// consumed and ignored. Only a first back press navigates back. A repeated back press and
		// any other key fall through to super.
		boolean handle =  true;
		if(!this.isFinishing()){
			if(keyCode == KeyEvent.KEYCODE_MENU){
	
			}else if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
				MyApp.GoBack.goBack(this);
			}else if(keyCode == KeyEvent.KEYCODE_SEARCH){
	
			}else {
				handle = super.onKeyDown(keyCode, event);
			}
		}
		return handle;
	}

	@Override
	public void onDestroy() {
		if(mHttpHandler!=null){
			mHttpHandler.stop();
		}
		super.onDestroy();
	}
	@Override
	public void exception(Exception ex, HttpHandler httpHandler) {
		// Any request failure clears all three fields and shows the exception message through
		// failProgress.
		requestSuccess=false;
		oldPassword.setText("");
		newPassword.setText("");
		newPasswordConfrim.setText("");
		this.failProgress(ex.getMessage());
	}
	public void httpException(Exception e) {
		requestSuccess = false;
		oldPassword.setText("");
		newPassword.setText("");
		newPasswordConfrim.setText("");
		this.failProgress(e.getMessage());
	}
	private String parseXML(String content) throws SAXException, IOException, ParserConfigurationException {

		String result = null;
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder = factory.newDocumentBuilder();
		// 不加载外部实体
		builder.setEntityResolver(new EntityResolver() {
			@Override
			public InputSource resolveEntity(String publicId, String systemId) {
				return new InputSource(new StringReader(""));
			}
		});
		// getBytes uses the platform default charset to turn the reply text into bytes for the
		// parser.
		ByteArrayInputStream bais = new ByteArrayInputStream(content.getBytes());
		Document doc = builder.parse(bais);
		// The first child of the first matching element is read. If the element is missing,
		// item(0) gives null, and the resulting exception is caught in httpCompleted.
		result = doc.getElementsByTagName("UserAccountChangePassResult")
		.item(0).getFirstChild().getNodeValue();
		return result;
	
	}
	@Override
	public void httpCompleted(ResponseInterface resp) {
		// Replies with any other msg_id are ignored.
		if(((SpecialResponse) (resp)).msg_id == SyncStockConst.COMM_SYNC_MODIFYPSWD){
			String ModifyResult = ((SpecialResponse) resp).content;
			try {
				String result = parseXML(ModifyResult);
				DealResult(result);
			} catch (Exception e) {
				closeProgress();	
				Message msg = new Message();
				msg.obj = "修改密码失败！";
				checkErrorHandler.sendMessage(msg);
				e.printStackTrace();
			}
		}
		
	}
	private void DealResult(String result) {
		// "10" is the only success code. The new password is Blowfish-encrypted into private
		// preferences (mode 0) under "PassUsrPswd". mUser is updated so later local old-password
		// checks compare against the new value.
		if ("10".equals(result)) {
			SharedPreferences settings = getSharedPreferences("eastmoney", 0);
			settings.edit().putString("PassUsrPswd",new BlowfishUtil("BLOWFISH_KEY_PLACEHOLDER").encryptString(iNewPswd)).commit();
			MyApp.mUser.setUserPswd(iNewPswd);
			resetHandler.sendEmptyMessage(0);
			closeProgress();
		}else {
			
			// Each known code maps to a fixed text, for example "7" to the wrong-old-password
			// message. Any other value, including null, gets the generic failure text.
			String Message = null;
			if ("8".equals(result)) {
				Message = "新密码格式有误，请重新输入。";
			}else if ("7".equals(result)) {
				Message = "旧密码有错误，请重新输入。";
			}else if ("6".equals(result)) {
				Message = "写入数据库失败";
			}else if ("5".equals(result)) {
				Message = "没有该帐号";
			}else if ("2".equals(result)) {
				Message = "帐号格式不合法，请重新输入。";
			}else if ("1".equals(result)) {
				Message = "传入值有空值";
			}else if ("-100".equals(result)) {
				Message = "没有访问权限";
			}else {
				Message = "修改密码失败！";
			}
			closeProgress();
			Message msg = new Message();
			msg.obj=Message;
			checkErrorHandler.sendMessage(msg);
		}
		
	}
	/**
	 * Shows a cancelable alert whose text is msg.obj, which must be a String or the cast fails.
	 */
	Handler checkErrorHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			String str = (String) msg.obj;

			AlertDialog.Builder builder = new AlertDialog.Builder(ModifyPasswordActivity.this);
			builder.setTitle("温馨提示").setMessage(str).setCancelable(true).setPositiveButton("确定",new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}
			});
			AlertDialog alert = builder.create();
			
			alert.show();
			super.handleMessage(msg);
		}
		
	};
	/**
	 * Runs only after a successful change. It clears every field, and the dialog's OK button
	 * closes the dialog and navigates back.
	 */
	Handler resetHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			oldPassword.setText("");
			newPassword.setText("");
			newPasswordConfrim.setText("");
			
			AlertDialog.Builder builder = new AlertDialog.Builder(ModifyPasswordActivity.this);
			builder.setMessage("修改密码成功！").setCancelable(true).setPositiveButton("确定",new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
					MyApp.GoBack.goBack(ModifyPasswordActivity.this);
				}
			});
			AlertDialog alert = builder.create();
			alert.show();
			super.handleMessage(msg);
		}
		
	};
	@Override
	public boolean acceptResponse(RequestInterface request) {
		return true;
	}
	@Override  
	public void onLeftButtonClick() {
		MyApp.GoBack.goBack(this);
	}
	/**
	 * Pushes a bundle naming this class under "back2" onto the shared go-back stack.
	 */
	public void setGoBack() {
		Bundle gobackBundle = new Bundle();
		gobackBundle.putString("back2",ModifyPasswordActivity.class.getName());
		MyApp.GoBack.goBackStack.push(gobackBundle);
	}

}
