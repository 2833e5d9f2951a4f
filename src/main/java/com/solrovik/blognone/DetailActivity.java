/*
 * Shows one news node in a two-page pager. It normalizes the node address from the launching
 * intent, parses that page on a background thread, and posts the parsed node to mHandler, which
 * builds the pager adapter and share intent on the thread that created the handler. The node field
 * stays null until that message is handled, so every reader of it runs only after the load. The
 * options menu and the load can finish in either order, so both onCreateOptionsMenu and the
 * handler try to set the share intent, and whichever runs second succeeds.
 */
package com.solrovik.blognone;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.ShareActionProvider;
import android.view.Menu;
import android.view.MenuItem;

import com.solrovik.blognone.core.CoreProcess;
import com.solrovik.blognone.fragment.BlognoneViewerFragment;
import com.solrovik.blognone.fragment.CommentViewerFragment;
import com.solrovik.blognone.parser.BlognoneDetailParser;
import com.solrovik.blognone.parser.SettingParser;
import com.solrovik.blognone.parser.domain.BlognoneNode;
import com.solrovik.blognone.parser.domain.Setting;

public class DetailActivity extends BaseActivity implements CoreProcess {
	
	/**
	 * Message code the loader thread sends when parsing ends; the handler acts on no other code.
	 */
	private static final int HANDLER_LOAD_CONTENT_COMPLETE 	= 1;
	
	/**
	 * Intent extra key for the node address, given either as a full URL or as a path relative to
	 * the site root.
	 */
	public static final String NODE_URL = "node_url";
	private String nodeUrl = "";
	
    private SectionsPagerAdapter mSectionsPagerAdapter;
    /**
     * Parsed node; null from onCreate until the load message is handled, then read by the pager
     * adapter and the share intent.
     */
    private BlognoneNode bnNode;
    
    private SettingParser settingParser;
    
    private ViewPager mViewPager;
	private ShareActionProvider mShareActionProvider;
	
	@Override
	protected int getLayoutResource() {
		return R.layout.activity_detail;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
        
		setActionBarIcon(R.drawable.ic_action_back);
		// Screen mode is applied before the content starts loading.
		settingProcess();
		
        bnNode = null;
		
        nodeUrl = getIntent().getExtras().getString(NODE_URL);
        if(nodeUrl.indexOf("http:") == -1 && nodeUrl.indexOf("https:") == -1)
        	nodeUrl = "http://www.blognone.com/" + nodeUrl;
        
        // Set up the ViewPager with the sections adapter.
        mViewPager = (ViewPager) findViewById(R.id.pager);
        
        // Parsing runs off the UI thread. The local bnNode shadows the field, so the result
        // reaches the field only through the message, on the handler's thread.
        new Thread() {
        	public void run() {
        		BlognoneDetailParser bnDetailParser = new BlognoneDetailParser();
        		BlognoneNode bnNode = bnDetailParser.parser(nodeUrl);
        		
        		Message msg = new Message();
    			msg.what = HANDLER_LOAD_CONTENT_COMPLETE;
    			msg.obj = bnNode;
    			mHandler.sendMessage(msg);
        	}
        }.start();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
	    super.onSaveInstanceState(outState);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_detail, menu);
		
		// Locate MenuItem with ShareActionProvider
        MenuItem item = menu.findItem(R.id.menu_share);

        // Fetch and store ShareActionProvider
        mShareActionProvider = (ShareActionProvider) MenuItemCompat.getActionProvider(item);
        // The node may have loaded before the menu was inflated
        if (bnNode != null)
        	mShareActionProvider.setShareIntent(getDefaultShareIntent());
		
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
				
		switch(item.getItemId()) {
			case android.R.id.home:
				finish();
			break;
			// Opens the normalized node URL in whichever app handles ACTION_VIEW.
			case R.id.menu_web:
				Intent intent = new Intent(Intent.ACTION_VIEW);
		        intent.setData(Uri.parse(nodeUrl));
		        startActivity(intent);
			break;
			default:
				result = super.onOptionsItemSelected(item);
		}
		
		return result;
	}
	
	/**
	 * Requires bnNode to be loaded, since it reads the title; onCreateOptionsMenu checks for null
	 * first, and the handler assigns the field before calling this.
	 */
	private Intent getDefaultShareIntent() {
	    Intent intent = new Intent(Intent.ACTION_SEND);
	    intent.setType("text/plain");
	    intent.putExtra(Intent.EXTRA_SUBJECT, bnNode.getTitle());
	    intent.putExtra(Intent.EXTRA_TEXT, nodeUrl);
	    return intent;
	}
	
	@Override
	public void settingProcess() {
		// The parser is created once and reused, but each call reloads the stored setting so the
		// screen mode follows its latest value.
		if(settingParser == null)
			settingParser = new SettingParser(this);
		
		Setting s = settingParser.load();
		if(s.isFullScreenEnable())
			settingParser.setFullScreen(this);
		else
			settingParser.setNonFullScreen(this);
	}
	
    /**
     * A {@link FragmentStatePagerAdapter} that returns a fragment corresponding to
     * one of the sections/tabs/pages.
     */
    public class SectionsPagerAdapter extends FragmentStatePagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

		@Override
        public Fragment getItem(int position) {
			// Each page receives its data through a static setter on its fragment class. Position
			// 0 is the article and 1 the comments; any other position yields null.
			Fragment fragment = null;
			
			switch(position) {
				case 0:
					fragment = new BlognoneViewerFragment();
					BlognoneViewerFragment.setBnNode(bnNode);
				break;
				case 1:
					fragment = new CommentViewerFragment();
					CommentViewerFragment.setComments(bnNode.getComments());
				break;
				default:
					break;
			};
            
            return fragment;
        }

        @Override
        public int getCount() {
            // Comment page is shown only when the node has comments.
        	int count = 1;
			// A null comment list gives one page; an empty but non-null list still gives two.
			if(bnNode.getComments() != null)
				count = 2;
			
            return count;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String content = null;
            
            // Positions other than 0 and 1 get a null title.
            switch(position) {
	            case 0:
	            	content = (getString(R.string.title_content)).toUpperCase();
	            break;
	            case 1:
	            	content = (getString(R.string.title_comment)).toUpperCase();
	            break;
            }
            
            return content;
        }
    }
    
    /**
     * Created during field initialization on the activity's thread, so handleMessage runs there
     * and may touch views.
     */
    private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what) {
				case HANDLER_LOAD_CONTENT_COMPLETE:
					bnNode = (BlognoneNode) msg.obj;
					
			        // A fresh adapter is set for each load message, replacing any pages shown
			        // before.
			        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
			        mViewPager.setAdapter(mSectionsPagerAdapter);
			        
					// Set up share intent
					Intent shareIntent = getDefaultShareIntent();
					// If the menu has not been inflated yet when loading finishes, the provider is
					// still null and onCreateOptionsMenu sets the share intent.
					if (shareIntent != null && mShareActionProvider != null)
				        mShareActionProvider.setShareIntent(shareIntent);
				break;
			}
		}
	};
}
