/*
 * Shows one product's details, loaded from the server, and lets the user buy it, enter its lottery
 * or call its supplier. onCreate binds the views, reads the product and the entry type from the
 * intent, shows a progress dialog and asks the shared ServerDataHandler for details. Its myHandler
 * callback goes to handleResult_init, which replaces the product and fills the screen through
 * initUiData. A scroll listener shows a second price-and-buy bar once the content is scrolled past
 * the product image, whose height is measured shortly after filling. Entry type 4 turns buying
 * into a lottery entry that opens DrawLotteryActivity with the number the server returns.
 */
package com.synedex.online;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.synedex.online.model.Order;
import com.synedex.online.model.Product;
import com.synedex.online.util.ServerInterface;
import com.synedex.online.util.myHandler;
import com.synedex.online.view.MyScrollView;
import com.synedex.online.view.ObliqueLineTextView;

import java.text.DecimalFormat;

public class ProductDetailActivity extends BaseActivity implements View.OnClickListener{
	private FrameLayout frameLayout;
	private TextView ivTitleBtnLeft, ivTitleName;
	private ImageView iv_product;
	private TextView prodName,prodDesc, userCount, underawayDate, supplierInfo, supplierAddress,tv_preferential_price,tv_preferential_price2;
	private ObliqueLineTextView tv_price,tv_price2;
	private WebView product_info, purchaseNote;
	private Button btn_buy1, btn_buy2;
	private ServerDataHandler sd_handler;
	private RatingBar ratingBar;
	/**
	 * Always two decimals and at least one integer digit, with no grouping, so 5 becomes "5.00"
	 * and 1234.5 becomes "1234.50".
	 */
	private DecimalFormat decimalFormat = new DecimalFormat("##0.00");
	private View button_layout = null;
	private Product product = null;
	private WindowManager windowManager;

	private LinearLayout call_button, ll_float,ll_float2;
	/**
	 * Both heights stay 0 until the delayed measurement in initUiData runs, so until then any
	 * scroll position shows the second bar.
	 */
	private int titleHeight=0;
	private int imageHeight=0; 
	private MyScrollView sv_content;
	private RelativeLayout rlCommenTitle;
	private LayoutInflater mInflater;
	/**
	 * Taken from the "enter_type" extra, default 0: 2 hides the buy buttons, 4 switches to lottery
	 * mode, and any other value keeps the normal purchase flow.
	 */
	private int enterType = 0;
	Handler mHandler = new Handler();
	
    @Override  
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.product_detail);
        
        // The dialog stays up until handleResult_init hides it, on success and on failure alike.
        showProgressDialog2("正在加载数据...");
        
        // For entries other than type 4 this must be non-null, because GetProductDetail() reads
        // its id; the server result later replaces it.
        product = (Product) getIntent().getParcelableExtra("product");		
        frameLayout = (FrameLayout)findViewById(R.id.framelayout);
        ivTitleBtnLeft = (TextView) findViewById(R.id.ivTitleBtnLeft);
        ivTitleBtnLeft.setText(getResources().getString(R.string.title_back)); 
		ivTitleBtnLeft.setOnClickListener(this); 
		ivTitleName = (TextView) findViewById(R.id.ivTitleName);
		ivTitleName.setText("产品详情");
		ll_float  = (LinearLayout) findViewById(R.id.ll_float);
		ll_float2 = (LinearLayout) findViewById(R.id.ll_float2);
		sv_content= (MyScrollView) findViewById(R.id.sv_content);
		iv_product = (ImageView)findViewById(R.id.iv_product);
        rlCommenTitle   = (RelativeLayout) findViewById(R.id.rlCommenTitle);
		product_info = (WebView) findViewById(R.id.product_info);
		// Both bars contain the same ids, so each lookup is scoped to its own bar; a lookup on the
		// activity would find only one copy.
		tv_preferential_price = (TextView)ll_float.findViewById(R.id.tv_preferential_price);
		tv_price = (ObliqueLineTextView)ll_float.findViewById(R.id.tv_price);
		tv_preferential_price2 = (TextView)ll_float2.findViewById(R.id.tv_preferential_price);
		tv_price2 = (ObliqueLineTextView)ll_float2.findViewById(R.id.tv_price);
		btn_buy1 = (Button)ll_float.findViewById(R.id.btn_buy);
		btn_buy2 = (Button)ll_float2.findViewById(R.id.btn_buy);
		call_button  = (LinearLayout) findViewById(R.id.ll_p_call);
		call_button.setOnClickListener(this);
   
		//拿产品详情时需要区分跳转类型
		enterType = getIntent().getIntExtra("enter_type", 0);
		// With enter_type 2 both buy buttons are hidden and get no click listener.
		if(enterType!=2){
			btn_buy1.setOnClickListener(this);
			btn_buy2.setOnClickListener(this);
		}else{
			btn_buy1.setVisibility(View.GONE);
			btn_buy2.setVisibility(View.GONE);
		}
		
		
		mInflater = LayoutInflater.from(this);
		// With imageHeight 300, scrolling to 350 shows the second bar and scrolling back to 120
		// hides it again.
		sv_content.addOnScrollChangedListener(new MyScrollView.OnScrollChangedListener() {
			@Override
			public void onScrollChanged(int l, int t, int oldl, int oldt) {
				if(t >= imageHeight &&ll_float2.getVisibility() ==View.GONE){
					ll_float2.setVisibility(View.VISIBLE);
				}else if (t <= imageHeight && ll_float2.getVisibility()==View.VISIBLE) {
					ll_float2.setVisibility(View.GONE);
				}
			}
		});
		
        // The shared instance is pointed at this activity before any request below is made.
        sd_handler = ServerDataHandler.getInstance();
        sd_handler.SetActivityContext(this);
        
		// Lottery mode takes the id from the "productId" extra (default 0) instead of from a
		// product object, relabels both buttons and the notes heading, and stores advertCloseFlag
		// = 1 with a synchronous commit.
		if(enterType == 4){
			btn_buy1.setText(" 参   与 ");
			btn_buy2.setText(" 参   与 ");
			
			((TextView)findViewById(R.id.purchase_text)).setText("抽奖须知");
			
			GetProductDetail(getIntent().getIntExtra("productId", 0));
			SharedPreferences prefs = getSharedPreferences("myFistInsurance", MODE_PRIVATE);
			SharedPreferences.Editor editor= prefs.edit();
			editor.putInt("advertCloseFlag",1);
			editor.commit();
		}else{
			GetProductDetail();
		}	
    } 
    
    /**
     * Called only with a non-null product. Worked example: price 100 with discount 80 shows 80.00
     * plus "￥100.00" in the ObliqueLineTextView; discount 0 or 120 shows 100.00 and hides that
     * view. INVISIBLE keeps the view's space, so the bar layout does not shift.
     */
    private void initUiData(){
        frameLayout.setVisibility(View.VISIBLE);
    	if((product.getProdDiscount()>0 && product.getProdPrice()>product.getProdDiscount()) || enterType == 4){
    		tv_preferential_price.setText(decimalFormat.format(product.getProdDiscount()));
    		tv_price.setText("￥"+decimalFormat.format(product.getProdPrice()));
    		tv_preferential_price2.setText(decimalFormat.format(product.getProdDiscount()));
    		tv_price2.setText("￥"+decimalFormat.format(product.getProdPrice()));
    	}else{
    		tv_preferential_price.setText(decimalFormat.format(product.getProdPrice()));
    		tv_price.setVisibility(View.INVISIBLE);
    		tv_preferential_price2.setText(decimalFormat.format(product.getProdPrice()));   		
    		tv_price2.setVisibility(View.INVISIBLE);
    	}
    	
        // These views are looked up here, not in onCreate, so the fields are null until the first
        // successful load.
        prodName = (TextView) findViewById(R.id.prod_name);
        prodDesc = (TextView) findViewById(R.id.prod_desc);
        ratingBar = (RatingBar) findViewById(R.id.rating_number);
        userCount = (TextView) findViewById(R.id.user_buy_times);
        underawayDate = (TextView) findViewById(R.id.underaway_date);
        supplierInfo = (TextView) findViewById(R.id.supplier_info);
        supplierAddress = (TextView) findViewById(R.id.supplier_address);
        purchaseNote = (WebView) findViewById(R.id.purchase_note);
        prodName.setText(product.getProdName());
        ratingBar.setRating(product.getProdGrade());
        prodDesc.setText(product.getProdDesc());
        if(enterType == 4){
            userCount.setText(product.getUserCount()+"人已参与");
            underawayDate.setVisibility(View.GONE);
        }else{
            userCount.setText(product.getUserCount()+"人已购买");
            // A 24-hour pattern is used; lottery mode hides this date instead.
            underawayDate.setText(new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(product.getUnderawayDate()));
        }
	       
        // Name and URL are joined with no separator between them.
        supplierInfo.setText(product.getSupplierName() +product.getSupplierUrl());
        supplierAddress.setText(product.getSupplierAddress());
        // Transparent, so the layout background shows behind the HTML.
        purchaseNote.setBackgroundColor(Color.TRANSPARENT);
        // The notes are server-supplied HTML; the empty base URL and history URL mean no page
        // origin is given.
        purchaseNote.loadDataWithBaseURL("", product.getPurchaseNotes(), "text/html", "utf-8","");
        product_info.setBackgroundColor(Color.TRANSPARENT);
        product_info.loadDataWithBaseURL("", product.getProdInfo(), "text/html", "utf-8","");
         
        // A view's height is 0 until a layout pass has run after the frame became visible, so the
        // heights that the scroll listener compares against are read 200 ms later.
        mHandler.postDelayed(new Runnable() {
            public void run() {
            	titleHeight = rlCommenTitle.getHeight();
            	imageHeight = iv_product.getHeight();
            	 System.out.println("rlCommenTitle.getHeight="+rlCommenTitle.getHeight()
            			 +",iv_product.getHeight="+iv_product.getHeight());
            }
         }, 200);

    }
    
    /**
     * Fetch by an explicit id, used in lottery mode; the reply ends in handleResult_init like the
     * no-argument form.
     */
    public void GetProductDetail(int productId)
    {
		myHandler mh = new myHandler() 
		{
			public void OnResult(Object result)
			{
				handleResult_init(result);
			}
		};
		
		sd_handler.getProductDetailFromServer(mh,productId);
    }
    
    /**
     * Uses the id of the product passed in the intent.
     */
    public void GetProductDetail()
    {
		myHandler mh = new myHandler() 
		{
			public void OnResult(Object result)
			{
				handleResult_init(result);
			}
		};
		
		sd_handler.getProductDetailFromServer(mh, product.getProdId());
    }
    
    /**
     * A null result means the request failed: the dialog is closed and the handler's error text is
     * shown, or a generic message when that text is empty.
     */
    private void handleResult_init(Object result) 
    {
   		product = (Product) result;
   		if(product!=null){
   			initUiData();
   			hideProgressDialog2();
   		}else{
   			hideProgressDialog2();
   		    if(sd_handler.getErrorInfo().equals("")){
   			   Toast.makeText(this,"获取数据失败!", Toast.LENGTH_SHORT).show();
   		    }else{
	   		   Toast.makeText(this,sd_handler.getErrorInfo(), Toast.LENGTH_SHORT).show();
   		    }
   		}
     }   
   
    public void getLotteryNumber()
    {
		myHandler mh = new myHandler() 
		{
			public void OnResult(Object result)
			{
				handleResult_GetLotteryNumber(result);
			}
		};
		
		sd_handler.getLotteryNumberFromServer(mh, product.getProdId());
    }
    
    /**
     * A non-null result is read as a String array holding at least two entries: the lottery number
     * first and the draw time second. A null result with the error text "Done" means this customer
     * already entered; the text is reset to "" so later checks do not see it again.
     */
    private void handleResult_GetLotteryNumber(Object result) 
    {
   		if(result!=null){
   			Log.i("GetLotteryNumber", "result="+((String[])result)[0]);  	
   			Intent intent = new Intent();
        	intent.setClass(this, DrawLotteryActivity.class);
        	intent.putExtra("productName", product.getProdName());
            intent.putExtra("LotteryNumber",((String[])result)[0]);
            intent.putExtra("DrawTime",((String[])result)[1]);
            startActivity(intent);
   		}else{
   			if(sd_handler.getErrorInfo().equals("Done")){
   			   	showMessage("您已参与过该产品了！");
   			   	sd_handler.setErrorInfo("");
   			}else{
   			   	Toast.makeText(this,sd_handler.getErrorInfo(), Toast.LENGTH_SHORT).show();
   			}  			   	
   		}
    } 
    
    public boolean onKeyDown(int keyCode, KeyEvent event) 
    {
        return super.onKeyDown(keyCode, event);
    }
    
	/**
	 * Both buy buttons share the id btn_buy, so one case serves the top bar and the floating bar.
	 */
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {		
			case R.id.ivTitleBtnLeft:
				finish();
				break;
			case R.id.btn_buy:	
				if(enterType == 4){
					// Unverified customers go to CustomerVerifyActivity, and this break skips the
					// lottery request.
					if (!ServerInterface.getCustAuthState(this)) {
						Intent newIntent = new Intent();
						newIntent.setClass(this, CustomerVerifyActivity.class);
						startActivity(newIntent);
						break;
					}
					// The message covers the wait until handleResult_GetLotteryNumber answers.
					showMessage("请稍候...");
					getLotteryNumber();
				}else{
					intent = new Intent();
					intent.setClass(this, ProductSubmitOrderActivity.class);
					intent.putExtra("product", product);
					// The current product, possibly refreshed from the server, goes to the order
					// screen together with the order type.
					intent.putExtra("orderType", Order.ORDER_TYPE_PO);
					startActivity(intent);
				}
				break;
			case R.id.ll_p_call:
				// ACTION_CALL dials straight away instead of opening the dialer, which on Android
				// needs the CALL_PHONE permission.
				if(product.getSupplierPhone()!=null){
					Intent intent1 = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+product.getSupplierPhone()));							        	
					startActivity(intent1);
				}
				break;
			default:
				break;
		}
	}
    
	private void initFloatButton(){
        WindowManager.LayoutParams wParams = new WindowManager.LayoutParams();
        windowManager = (WindowManager) getApplicationContext()
                .getSystemService(WINDOW_SERVICE);        
        wParams.type = WindowManager.LayoutParams.TYPE_PRIORITY_PHONE;
        wParams.flags =   
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE 					//不获取焦点
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;				//窗口外的触摸事件交给后面的窗口
        wParams.width = WindowManager.LayoutParams.FILL_PARENT;
        wParams.height = WindowManager.LayoutParams.WRAP_CONTENT;    
        wParams.alpha = 10.0f; 													//设置透明度
        wParams.gravity = Gravity.LEFT | Gravity.TOP; 							//调整悬浮窗口至左上角 
        // 以屏幕左上角为原点，设置x、y初始值         
        wParams.x = 0;
        wParams.y = titleHeight;
        
        ViewGroup.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);        
		button_layout = mInflater.inflate(R.layout.product_button_layout,null);
		button_layout.setLayoutParams(lp);
    	TextView tv_preferential_price = (TextView)button_layout.findViewById(R.id.tv_preferential_price);
    	ObliqueLineTextView tv_price = (ObliqueLineTextView)button_layout.findViewById(R.id.tv_price);
    	if(product.getDerate()>0){
    		tv_preferential_price.setText(decimalFormat.format(product.getProdPrice()*product.getDerate()));
    		tv_price.setText(decimalFormat.format(product.getProdPrice()));
    	}else{
    		tv_preferential_price.setText(decimalFormat.format(product.getProdPrice()));
    		tv_price.setVisibility(View.INVISIBLE);
    	}
    	windowManager.addView(button_layout, wParams);
	}

	private void removeFloatButton(){
		if(button_layout != null && windowManager!=null){
			windowManager.removeView(button_layout);
			button_layout = null;
			windowManager = null;
		}
	}
	
    @Override
    protected void onStart() {
        super.onStart();
    }
    
    @Override
    protected void onStop() {
        super.onStop();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

	    
}
