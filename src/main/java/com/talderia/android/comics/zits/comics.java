/*
 * Shows one comic strip per day in a zoomable view, fetching the image for the date held in cData
 * from the address that getComic.getString builds. The previous and next buttons, the date picker,
 * the Today button and a saved bookmark all move cData and reload through Carrega, which fetches
 * on a timer thread and hands the bitmap to _Carrega for display. The zoom level, the first-run
 * flag, the last launched version code and the bookmark are kept in the "settings" preferences.
 * onCreate must build the controls and open settings before resetZoomState and Carrega run, since
 * both read them.
 */
package com.talderia.android.comics.zits;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.talderia.android.ImageZoom.BasicZoomControl;
import com.talderia.android.ImageZoom.ImageZoomView;
import com.talderia.android.ImageZoom.LongPressZoomListener;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

public class comics extends Activity {
	/**
	 * Menu item ids run from 0 to 8 in declaration order; onOptionsItemSelected switches on them.
	 */
	private static final int MENU_ID_RESET = 0;
	private static final int MENU_ID_TODAY = MENU_ID_RESET + 1;
	private static final int MENU_ID_SAVE = MENU_ID_TODAY + 1;
	private static final int MENU_ID_SHARE = MENU_ID_SAVE + 1;
	private static final int MENU_ID_MORE = MENU_ID_SHARE + 1;
	private static final int MENU_ID_MARK = MENU_ID_MORE + 1;
	private static final int MENU_ID_RESTORE_MARK = MENU_ID_MARK + 1;
	private static final int MENU_ID_ABOUT = MENU_ID_RESTORE_MARK + 1;
	private static final int MENU_ID_COPYRIGHT = MENU_ID_ABOUT + 1;
	
	/**
	 * Passed to showDialog by the date button and matched in onCreateDialog.
	 */
	static final int DATE_DIALOG_ID = 0;
	int HojeAno;
	int HojeDia;
	int HojeMes;
	/**
	 * Today's date packed as year*10000 + month*100 + day with a 1-based month, so month 3 and day
	 * 9 add 309; the next and Today buttons compare the shown date against it in the same packing.
	 */
	int maxdia;
    private BasicZoomControl mZoomControl;
    private ImageZoomView mZoomView;
    private LongPressZoomListener mZoomListener;
    private Bitmap mBitmap;
	Calendar cData;
    Button btnNext;
    Button btnPrev;
    Button btnToday;
    ImageButton btnDt;
    ProgressDialog pDialog;
    SharedPreferences settings;
    private int mVersionCodeLastLaunch;
    private int mVersionCodeCurrent;
    /**
     * Set only by setFirstTime on the first launch, and cleared by the first successful display in
     * _Carrega.
     */
    boolean isFirstTime = false;
	boolean debuga = false; // LOG errors e mensagens
	
    /**
     * Called when the activity is first created.
     * */
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	if (debuga) { Log.v("ACME" ,"On Create"); }
        super.onCreate(savedInstanceState);
       	
       	//Inicializar datas
        cData = Calendar.getInstance();
        HojeAno = cData.get(Calendar.YEAR); 
        // The month stays zero-based, as Calendar keeps it, because it is passed straight back to
        // cData.set.
        HojeMes = cData.get(Calendar.MONTH);
        HojeDia = cData.get(Calendar.DAY_OF_MONTH);
        
    	//para não "circular"
    	maxdia = (cData.get(Calendar.YEAR))*10000;
    	maxdia+= (cData.get(Calendar.MONTH) + 1)*100;
    	maxdia+= cData.get(Calendar.DAY_OF_MONTH);
    	
    	//Inicializar janela
        setContentView(R.layout.main);
       
        // Look up the AdView as a resource and load a request.
        AdView adView = (AdView)this.findViewById(R.id.adView);
        adView.loadAd(new AdRequest());
        
    	if (debuga) { Log.v("ACME" ,"Init Controls"); }
        // The zoom controls are created here, and resetZoomState below needs them.
        initControls();
    	//initialize shared preferences
    	settings = getSharedPreferences("settings", MODE_PRIVATE);
    	//versioning
        setFirstTime();
    	mVersionCodeCurrent = getVersionCode();
        // Defaults to -1 so that a fresh install, where no code has been stored yet, shows the
        // changes dialog; getVersionCode also returns -1 on failure, and -1 < -1 is false, so no
        // dialog appears then.
        mVersionCodeLastLaunch = settings.getInt("VERSIONCODE_ID", -1);
        if (mVersionCodeLastLaunch < mVersionCodeCurrent) {
        	showChanges();
        	//Salvar que foi lançado
        	SharedPreferences.Editor editor = settings.edit();
    		editor.putInt("VERSIONCODE_ID", mVersionCodeCurrent);
    		editor.commit();
    	    try {
    	    	// Any exception from the version report is swallowed so that startup goes on.
    	    	setVersion();
    	    } catch (Exception e) {
    		}
        }
        
    	if (debuga) { Log.v("ACME" ,"Carrega"); }
    	// Applies the saved or default zoom before the first image arrives.
    	resetZoomState();
        Carrega();
        
		Mensagem(R.string.tapZoom,true);
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
    	// Month is stored zero-based, as Calendar keeps it, so it can be set back without any
    	// conversion.
    	outState.putInt("SAVE_YEAR",cData.get(Calendar.YEAR));
    	outState.putInt("SAVE_MONTH",cData.get(Calendar.MONTH));
    	outState.putInt("SAVE_DAY",cData.get(Calendar.DAY_OF_MONTH));
    	super.onSaveInstanceState(outState);
    }
    
    public void onRestoreInstanceState(Bundle savedInstanceState){
    	super.onRestoreInstanceState(savedInstanceState);
    	// The defaults 0, -1 and 0 mark a missing value; the month uses -1 because 0 is January,
    	// and the date is only applied when all three were found.
    	int Ano = savedInstanceState.getInt("SAVE_YEAR",0);
    	int Mes = savedInstanceState.getInt("SAVE_MONTH",-1);
    	int Dia = savedInstanceState.getInt("SAVE_DAY",0);
    	if (Ano!=0 && Mes!=-1 && Dia!=0) {
    		// Carrega reads cData only when its timer fires, so a date restored here before then
    		// is the one that gets fetched.
    		cData.set(Calendar.YEAR, Ano);
        	cData.set(Calendar.MONTH, Mes);
        	cData.set(Calendar.DAY_OF_MONTH, Dia);
    	}
    }
        
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	//graficos
    	try
        {
	        SharedPreferences.Editor editor = settings.edit();
			// The zoom is stored before the bitmap is recycled; an exception at any step skips the
			// rest of this block without a message.
			editor.putFloat("ZOOM_LEVEL", mZoomControl.getZoomState().getZoom());
			editor.commit();
	        
	        mBitmap.recycle();
	        mZoomView.setOnTouchListener(null);
	        mZoomControl.getZoomState().deleteObservers();
        }
        catch (Exception e)
        {
        }
        
    }
    
    /* Menu para Hoje e info do produto */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	// Every item gets order 2, so the items keep the order in which they are added.
    	menu.add(Menu.NONE, MENU_ID_ABOUT, 2, R.string.menu_about);
    	menu.add(Menu.NONE, MENU_ID_TODAY, 2, R.string.today);
    	menu.add(Menu.NONE, MENU_ID_SAVE, 2, R.string.menu_save);
    	menu.add(Menu.NONE, MENU_ID_SHARE, 2, R.string.menu_share);
    	menu.add(Menu.NONE, MENU_ID_COPYRIGHT, 2, R.string.menu_copyright);
    	menu.add(Menu.NONE, MENU_ID_MORE, 2, R.string.menu_more);
    	menu.add(Menu.NONE, MENU_ID_MARK, 2, R.string.menu_mark);
    	menu.add(Menu.NONE, MENU_ID_RESTORE_MARK, 2, R.string.menu_restore_mark);
    	
    	return super.onCreateOptionsMenu(menu);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	switch (item.getItemId()) {
        // Resetting zoom goes back to the saved ZOOM_LEVEL, not to the fixed default, whenever one
        // has been stored.
        case MENU_ID_RESET:
        	resetZoomState();
            break;
        case MENU_ID_TODAY:
            gotoToday();
            break;
        case MENU_ID_SAVE:
        	gravar();
        	break;
        case MENU_ID_MORE:
        	String url = "market://search?q=Acme+Labs+comics";
        	Intent i = new Intent(Intent.ACTION_VIEW);            
	        i.setData(Uri.parse(url));         
	        startActivity(i);
        	break;
        case MENU_ID_ABOUT:
        	showChanges();
        	break;
        case MENU_ID_COPYRIGHT:
        	showCopyright();
        	break;
        case MENU_ID_MARK:
        	SharedPreferences.Editor editor = settings.edit();
        	// The bookmark is the current date, with a zero-based month, in MARK_YEAR, MARK_MONTH
        	// and MARK_DAY.
        	editor.putInt("MARK_YEAR",cData.get(Calendar.YEAR));
        	editor.putInt("MARK_MONTH",cData.get(Calendar.MONTH));
        	editor.putInt("MARK_DAY",cData.get(Calendar.DAY_OF_MONTH));
			editor.commit();
        	Mensagem(getString(R.string.menu_mark_saved));
        	break;
        case MENU_ID_RESTORE_MARK:
        	int Ano = settings.getInt("MARK_YEAR", 0);
        	int Mes = settings.getInt("MARK_MONTH", -1);
        	int Dia = settings.getInt("MARK_DAY", 0);
        	// Mes uses -1 as its missing value because 0 is a valid zero-based January.
        	if (Ano == 0 || Mes == -1 || Dia == 0) {
        		Mensagem(getString(R.string.menu_mark_no_save));	
        	} else {
            	cData.set(Calendar.YEAR, Ano);
            	cData.set(Calendar.MONTH, Mes);
            	cData.set(Calendar.DAY_OF_MONTH, Dia);
            	Carrega();
        	}
        	break;
        case MENU_ID_SHARE:
        	share();
        	break;
    	}
    	return super.onOptionsItemSelected(item);
    }

    /* EVENTOS */    
    /* Dialog Data */
    @Override
    protected Dialog onCreateDialog(int id) {
      Dialog dialog =null;
      switch (id) {
      case DATE_DIALOG_ID:
    	int Ano = cData.get(Calendar.YEAR);
    	int Mes = cData.get(Calendar.MONTH);
    	int Dia = cData.get(Calendar.DAY_OF_MONTH);
    	// The picker starts on the date now shown; DatePickerDialog also uses a zero-based month,
    	// so cData's value passes straight through.
    	dialog = new DatePickerDialog(this, mDateSetListener, Ano, Mes, Dia);
        break;
      }
      return dialog;
    }
    /* Dialog Data: Date Picker Event*/
    private DatePickerDialog.OnDateSetListener mDateSetListener =
    	new DatePickerDialog.OnDateSetListener() {
          	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
          		// The picked date is not compared with maxdia, so the picker can choose any day it
          		// allows.
          		cData.set(Calendar.YEAR, year);
          		cData.set(Calendar.MONTH, monthOfYear);
          		cData.set(Calendar.DAY_OF_MONTH, dayOfMonth);
          		Carrega();
          	}
    		
    };
  
    /* Zoom put default */
    
    private void resetZoomState() {
		// The default zoom is 2.5, or 1 for the two dname values below; a stored ZOOM_LEVEL
		// overrides either one.
		Float zoomLevel=2.5F;
		if (getString(R.string.dname).equals("ziggy") || getString(R.string.dname).equals("theargylesweater") ){
			zoomLevel=1F;
		}
		float zoomSet = settings.getFloat("ZOOM_LEVEL", zoomLevel);
        mZoomControl.getZoomState().setZoom(zoomSet);
        // Pan goes back to 0,0 on every call, so each new strip opens at the same position while
        // the zoom carries over.
        mZoomControl.getZoomState().setPanY(0.0F);
        mZoomControl.getZoomState().setPanX(0.0F);
        mZoomControl.pan(0.0F,0.0F);
        // Observers, such as the zoom view, redraw only once notified.
        mZoomControl.getZoomState().notifyObservers();
    }
    
    /* Zoom int Controls*/
    private void initControls() {   	
      //Prévia data
      btnPrev = (Button) findViewById(R.id.btnPrev);
      btnPrev.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
        	// Calendar.add rolls across month and year edges, so the day before the 1st is the
        	// last day of the previous month.
        	cData.add(Calendar.DATE, -1);
        	Carrega();
        } 
      });
      
      //Próxima data
      btnNext = (Button) findViewById(R.id.btnNext);
      btnNext.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
        	int Ano = cData.get(Calendar.YEAR); 
        	int Mes = cData.get(Calendar.MONTH) + 1;
        	int Dia = cData.get(Calendar.DAY_OF_MONTH);
        	
        	// Moves forward only while the shown date packs to less than maxdia, which stops at
        	// today; for example 309 against 310 in the same year allows one more step.
        	if (maxdia>(Ano*10000)+(Mes*100)+Dia)
        	{
        		cData.add(Calendar.DATE, 1);
        		Carrega();
        	}
        } 
      });
      
      //Hoje
      btnToday = (Button) findViewById(R.id.btnToday);
      btnToday.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
        	gotoToday();
        
        } 
      });
      
      //Data
      btnDt = (ImageButton) findViewById(R.id.btnDt);
      btnDt.setOnClickListener(new View.OnClickListener() {
    	  @Override
    	  public void onClick(View view) { showDialog(DATE_DIALOG_ID); }
      });
          
      /* Zoom controls */
      mZoomControl = new BasicZoomControl();
      // The listener drives mZoomControl from touches, and the view observes the control's zoom
      // state, so gestures change the view through that shared state.
      mZoomListener = new LongPressZoomListener(getApplicationContext());
      mZoomListener.setZoomControl(mZoomControl);
      mZoomView = (ImageZoomView) findViewById(R.id.zoomview);
      mZoomView.setZoomState(mZoomControl.getZoomState());
      mZoomView.setOnTouchListener(mZoomListener);
      mZoomControl.setAspectQuotient(mZoomView.getAspectQuotient());
      // The app icon fills the view until the first strip has been fetched.
      mBitmap= BitmapFactory.decodeResource(getResources(), R.drawable.icon);
      mZoomView.setImage(mBitmap);
    }

    private void gotoToday() {
    	int Ano = cData.get(Calendar.YEAR); 
    	int Mes = cData.get(Calendar.MONTH) + 1;
    	int Dia = cData.get(Calendar.DAY_OF_MONTH);
    	
    	// Jumps only when the shown date is earlier than today; when it already shows today
    	// nothing is reloaded.
    	if (maxdia>(Ano*10000)+(Mes*100)+Dia)
    	{
    		cData.set(Calendar.YEAR, HojeAno);
        	cData.set(Calendar.MONTH, HojeMes);
        	cData.set(Calendar.DAY_OF_MONTH, HojeDia);
    		Carrega();
    	}
    }
    
    /* Carrega uma data 
     * se existir carrega
     * */
    private void Carrega() {
    	//barra de estado
        pDialog = ProgressDialog.show(this, "", getString(R.string.loading), true);
        
        //Fecha quando acabar
       final Timer timer = new Timer();
        // The progress dialog is shown first, and loading starts 500 ms later: the strip is
        // fetched on the timer's thread, which then ends, and _Carrega shows it on the UI thread.
        // Any exception closes the dialog and offers a retry.
        timer.schedule(new TimerTask() {
			@Override
			public void run() {
				timer.cancel();
				// The URL is built from cData as it stands when the timer fires, with a 1-based
				// month; a failed fetch gives a null bitmap.
				final Bitmap bitmap = LoadImageFromWebOperations(getComic.getString(cData.get(Calendar.YEAR), cData.get(Calendar.MONTH) + 1, cData.get(Calendar.DAY_OF_MONTH)));
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
					    	_Carrega(bitmap);
					    	pDialog.dismiss();
			        	} catch (Exception e) {
			        		pDialog.dismiss();
			        		TryAgain();
						}
					}
				});	
			}
        }, 500);
    }
    
    private void _Carrega(Bitmap bitmap) {
    	if (debuga) { Log.v("ACME" ,"Buscar Imagem..."); }
    	//online
    	int Ano = cData.get(Calendar.YEAR); 
    	int Mes = cData.get(Calendar.MONTH) + 1;
    	int Dia = cData.get(Calendar.DAY_OF_MONTH);
    	String _img = getComic.getString(Ano,Mes,Dia);
    	// Called for its side effect: it writes the shown date, as yyyy-mm-dd, onto the Today
    	// button.
    	getImageURL(Ano,Mes,Dia);
    	if (debuga) { Log.v("ACME" ,"Imagem: "+_img); }
    	// An empty string from getComic.getString means there is no strip for this date, and the
    	// view is left as it was.
    	if (!_img.equals("")) {
    		//Loading
    		if (debuga) { Log.v("ACME" ,"Loading..."); }
    		// Keeps the earlier image in the view and in mBitmap unless this load produced a bitmap.
    		if (!bitmap.equals(null)) {
	    		if (debuga) { Log.v("ACME" ,"Loaded"); }
	    		// On the first display the zoom is not saved, so resetZoomState applies the
	    		// default; on later loads the user's current zoom is stored first and then read
	    		// back by resetZoomState.
	    		if (!isFirstTime) {
		    		//salvar o zoom
					SharedPreferences.Editor editor = settings.edit();
					editor.putFloat("ZOOM_LEVEL", mZoomControl.getZoomState().getZoom());
					editor.commit();
	    		}
				//resetar a flag
				isFirstTime = false;
	    		//center
				resetZoomState();
				// The new bitmap replaces mBitmap, which gravar compresses when saving and
				// sharing.
				mBitmap = bitmap;
			    mZoomView.setImage(mBitmap);
    		}
    	} 
    }
        
    private String getImageURL(int year,int month,int day) {
    	// Adds year, month and day without zero padding and a hash of the same numbers joined with
    	// a fixed suffix.
    	String url = getString(R.string.url);
		url += "&year="+Integer.toString(year);
		url += "&month="+Integer.toString(month);
		url += "&day="+Integer.toString(day);
		url += "&hash="+md5(Integer.toString(year)+Integer.toString(month)+Integer.toString(day)+"SALT_PLACEHOLDER");
		String dateLabel =   Integer.toString(year)+"-";
		// Pads month and day to two digits, so month 5 and day 7 give Y-05-07.
		dateLabel += (month<=9?"0":"")+Integer.toString(month)+"-";
		dateLabel += (day<=9?"0":"")+Integer.toString(day);
		btnToday.setText(dateLabel);
		return "";
    }
     
    private Bitmap LoadImageFromWebOperations(String url) {
       Bitmap bitmap;
       try {
         // Any failure, including a malformed URL or a network error, makes this return null;
         // decodeStream also gives null for data that is not an image.
         InputStream is = (InputStream) new URL(url).getContent();
         bitmap = BitmapFactory.decodeStream(is);
         is.close();
         return bitmap;
       } catch (Exception e) {
    	   if (debuga) { Log.v("ACME", "Exc=" + e ); }
    	   if (debuga) { Log.v("ACME", "URL=" + url ); }
    	   return null;
       }
    }
    
    //md5
    private String md5(String in) {
	    MessageDigest digest;
	    try {
	        // The digest covers the platform's default encoding of the input string.
	        digest = MessageDigest.getInstance("MD5");
	        digest.update(in.getBytes());
	        byte[] messageDigest = digest.digest();
	 
	        StringBuffer hexString = new StringBuffer();
	        for (int i = 0; i < messageDigest.length; i++) {
	            // Masking with 0xFF keeps a negative byte from sign-extending, so -1 becomes "ff"
	            // rather than "ffffffff"; the padding loop turns 0x0a into "0a", and the result is
	            // 32 hex characters long.
	            String h = Integer.toHexString(0xFF & messageDigest[i]);
	            while (h.length() < 2)
	                h = "0" + h;
	            hexString.append(h);
	        }
	        return hexString.toString();
	 
	    } catch (NoSuchAlgorithmException e) {
	        e.printStackTrace();
	    }
	    // Returned only when MD5 is not available.
	    return "";
    }
    
    //convertStreamToString
    private String convertStreamToString(InputStream is) 
            throws IOException {
        // A null stream gives an empty string; otherwise the text is read as UTF-8 in 1024-char
        // chunks, and the stream is closed even when reading fails.
        if (is != null) {
            Writer writer = new StringWriter();
            char[] buffer = new char[1024];
            try {
                Reader reader = new BufferedReader(
                        new InputStreamReader(is, "UTF-8"));
                int n;
                while ((n = reader.read(buffer)) != -1) {
                    writer.write(buffer, 0, n);
                }
            } finally {
                is.close();
            }
            return writer.toString();
        } else {        
            return "";
        }
    }
    
    //Mostar changes
    private void showChanges() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder( this );
        alertDialogBuilder.setTitle(getString(R.string.main_new));
        // The body is the two text resources joined directly, with no separator between them.
        alertDialogBuilder.setMessage(getString(R.string.main_new_text)+getString(R.string.main_new_text_2));
        alertDialogBuilder.setPositiveButton("OK", null);
        // Showing Alert Message
        alertDialogBuilder.show();
    }
    
    //Mostar copyright
    private void showCopyright() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder( this );
        alertDialogBuilder.setTitle(getString(R.string.main_new));
        alertDialogBuilder.setMessage(getString(R.string.main_copyright));
        alertDialogBuilder.setPositiveButton("OK", null);
        // Showing Alert Message
        alertDialogBuilder.show();
    }
    
    //Mostar try again
    private void TryAgain() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder( this );
        alertDialogBuilder.setTitle(getString(R.string.error_title));
        alertDialogBuilder.setMessage(getString(R.string.error_connect));
        alertDialogBuilder.setPositiveButton("OK", null);
        // The negative button reloads the same date through Carrega, which opens a fresh progress
        // dialog; OK just closes the dialog.
        alertDialogBuilder.setNegativeButton("Try Again", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                Carrega();
                dialog.cancel();
            }
        });
        // Showing Alert Message
        alertDialogBuilder.show();
    }

    /* Versão da app */
    private int getVersionCode() {
    	int v =-1;
    	try {
	        // Returns -1 when the package cannot be found, which onCreate treats as older than any
	        // stored code.
	        PackageInfo packageInfo = getPackageManager() .getPackageInfo( getPackageName(), 0 );
	        v = packageInfo.versionCode;
    	} catch (PackageManager.NameNotFoundException e) {
    	}
    	return v;
    }
    
    /* Indica se for a 1ª vez */
    private void setFirstTime() {
    	//is firstTime?
    	if (settings.getBoolean("firstRun", true)) {
	            isFirstTime = true;
	            // first time task
	            String url = "http://android.acme-labs.example/activation.php";
				url += "?app="+getPackageName();
				if (debuga) { Log.v("ACME", "Get URL=" + url ); }
			    try {
					InputStream is = (InputStream) new URL(url).getContent();
					is.close();
			    } catch (Exception e) {
			    	if (debuga) { Log.v("ACME", "Exc=" + e ); }
			    	if (debuga) { Log.v("ACME", "URL=" + url ); }
			    	// se falhar não faço nada
			    }																					
				//para não fazer mais
		        SharedPreferences.Editor editor = settings.edit();
				// The flag is cleared whether the request worked or not, so the request is made
				// only once.
				editor.putBoolean("firstRun", false);
				editor.commit();
		}   
    }
    
    /* Set Version */
    private void setVersion() {
        String url = "http://android.acme-labs.example/setversion.php";
		url += "?app="+getPackageName();
		url += "&version="+Integer.toString(getVersionCode());
		if (debuga) { Log.v("ACME", "Get URL=" + url ); }
	    try {
			InputStream is = (InputStream) new URL(url).getContent();
			is.close();
	    } catch (Exception e) {
	    	if (debuga) { Log.v("ACME", "Exc=" + e ); }
	    	if (debuga) { Log.v("ACME", "URL=" + url ); }
	    	// se falhar não faço nada
	    }																					
		//para não fazer mais
        SharedPreferences.Editor editor = settings.edit();
		// This also clears the first-run flag, as setFirstTime does.
		editor.putBoolean("firstRun", false);
		editor.commit();
    }
    
    /* Mensagem Erro*/
    private void Mensagem (String msg,Boolean longa) {
    	Context context = getApplicationContext();
    	int duration = Toast.LENGTH_LONG;
		// LENGTH_LONG unless longa is false; the overloads that take no flag pass false, so plain
		// messages are short.
		if (longa.equals(false)) {duration = Toast.LENGTH_SHORT;}
    	Toast toast = Toast.makeText(context, msg, duration);
    	toast.show();
    }
    /* Mensagem Erro*/
    private void Mensagem (int msg) {
    	Mensagem(getString(msg));
    }
    private void Mensagem (int msg,Boolean longa) {
    	Mensagem(getString(msg),longa);
    }
    /* Mensagem Erro*/
    private void Mensagem (String msg) {
    	Mensagem(msg,false);
    }
    
    /* Salvar - com mensagem */ 
    private String gravar() {
		// Saving from the menu shows where the file went; share calls the overload below with
		// false.
		return gravar(true);
    }
    
    /*Salvar imagem
     * 1 - gravar em ficheiro /sdcard/comics/[dname]/[dname]-ano-mes-dia.jpg
     * 2 - mensagem
     * */
    private String gravar(boolean outMensagem) {
        // save bitmap to the sdcard
        String filename = "/sdcard/comics/";
        filename +=  getString(R.string.dname)+ "/" ;
		int Ano = cData.get(Calendar.YEAR); 
		int Mes = cData.get(Calendar.MONTH) + 1;
		int Dia = cData.get(Calendar.DAY_OF_MONTH);
		String dateLabel =   Integer.toString(Ano)+"-";
		dateLabel += (Mes<=9?"0":"")+Integer.toString(Mes)+"-";
		dateLabel += (Dia<=9?"0":"")+Integer.toString(Dia); 
	      boolean exists = (new File(filename)).exists();
	      if (!exists){new File(filename).mkdirs();}

        filename += getString(R.string.dname)+"-"+dateLabel+".jpg";
        try {

          // The stream is closed in finally even when compression fails; an IOException clears
          // filename, so callers get "" for a failed save.
          FileOutputStream out = new FileOutputStream(filename);
          try {
            mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
          } finally {
            out.close();
          }
          //mensagem
    	  if (outMensagem) {
    		  Mensagem(getString(R.string.saved_to)+" "+filename,true);
    	  }
        } catch (IOException e) {
	      if (debuga) { Log.v("ACME", e.toString() ); }
          filename = "";
        }
        return filename;
    }
    
    /* Share Imagem
     * 1 - gravar em ficheiro /sdcard/comics/[dname]/[dname]-ano-mes-dia.jpg (sem mensagem)
     * 2 - partilhar
     * */
    private void share() {
        // share bitmap saved on the sdcard
    	String fich = gravar(false);

  		int Ano = cData.get(Calendar.YEAR); 
		int Mes = cData.get(Calendar.MONTH) + 1;
		int Dia = cData.get(Calendar.DAY_OF_MONTH);
    	String _img = getComic.getString(Ano,Mes,Dia);
    	
    	// Shares only when the save worked and the date has a strip address; otherwise nothing
    	// happens and no message appears.
    	if (!(fich.equals("") || _img.equals("")) ) {
	    	final Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);
	    	sendIntent.setType("image/jpeg");
	    	sendIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.app_name));
	        sendIntent.putExtra(android.content.Intent.EXTRA_STREAM,
	          Uri.parse("file://"+fich)
	        ); 
	        startActivity(Intent.createChooser(sendIntent, getString(R.string.app_name))); 
    	}
    }
}
