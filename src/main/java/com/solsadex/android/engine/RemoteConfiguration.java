/*
 * Fetches a remote XML configuration in the background while a progress dialog is up, then on the
 * UI thread shows any new messages, opens the promo screen and dismisses the dialog.
 * downloadConfig stores banner flags, the full-screen ad order, server address, minimum version
 * and promo code as settings, and fills the promo and message lists held in fields for
 * onPostExecute. Construction starts this work at once, so the context must be able to show
 * dialogs. When the download or parsing fails, the promo list is replaced by four built-in games.
 */
package com.solsadex.android.engine;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import com.solsadex.android.engine.io.FilesManagerImpl;
import com.solsadex.android.util.GamePromo;
import com.solsadex.android.util.GeneralUtils;
import com.solsadex.game.GS;
import com.solsadex.game.util.L;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class RemoteConfiguration {
	private Context context;
	/**
	 * Start as true and are overwritten only when a banner_ads element is parsed.
	 */
	private boolean mopubEnabled = true;
	private boolean showAndHideAds = true;
	private ArrayList<GamePromo> gamePromos = new ArrayList<GamePromo>();
	private ArrayList<String> messagesToShow = new ArrayList<String>();
	/**
	 * Only the two-argument constructor can turn the promo screen off.
	 */
	private boolean showPromo = true;
	
	
	@TargetApi(Build.VERSION_CODES.CUPCAKE)
	public RemoteConfiguration(Context context) {
		this.context = context;
		start();
	}
	
	@TargetApi(Build.VERSION_CODES.CUPCAKE)
	public RemoteConfiguration(Context context,boolean showPromo) {
		this.context = context;
		this.showPromo = showPromo;
		start();
	}

	@TargetApi(Build.VERSION_CODES.CUPCAKE)
	private void start() {
		// Indeterminate dialog, dismissed at the end of onPostExecute.
		final ProgressDialog dialog = ProgressDialog.show(context,
				"", "Loading..Wait..", true);

		dialog.show();

		new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				try {
					// downloadConfig catches its own exceptions, so any failure arrives here as
					// false; promos parsed before the failure are cleared, but messages already
					// queued and settings already saved stay.
					if(!downloadConfig()){
						gamePromos.clear();
						gamePromos.add(new GamePromo(context.getResources().getString(R.string.forgotten_tales), "", "com.examplegames.forgottentales"));
						gamePromos.add(new GamePromo(context.getResources().getString(R.string.medieval_empires), "", "com.examplegames.medievalempires"));
						gamePromos.add(new GamePromo(context.getResources().getString(R.string.defense_craft), "", "com.examplegames.defensecraftfree"));
						gamePromos.add(new GamePromo(context.getResources().getString(R.string.medieval_defense), "", "com.examplegames.medievaldefense"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				return null;
			}
			@Override
			protected void onPostExecute(Void ret) {
				// Runs on the UI thread; each message gets its own dialog, and one that fails to
				// show doesn't stop the rest.
				for(String msg:messagesToShow){
					try {
						L.d(this, "show dialog");
						AlertDialog alertDialog = AlertDialogWithLinks.create(context, msg);
						alertDialog.show();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// The promo needs an API level above CUPCAKE (3) and a device that isn't a
				// BlackBerry.
				if(showPromo && !GeneralUtils.isBlackBerry() && Integer.valueOf(Build.VERSION.SDK) > Build.VERSION_CODES.CUPCAKE){
					try {
						new Promo(context,gamePromos);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				try {
					// Dismissal is guarded so a failure there is only logged.
					dialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
					L.d(this,"exception",e);
				}
			}

		}.execute();
	}


	
	public boolean downloadConfig() {
		// A separate files manager, released on both the success and failure paths.
		FilesManagerImpl filesManager = new FilesManagerImpl(context);
		L.d(this, "downloadConfig");

		try {
			URL onlineConfig = new URL(GS.CONFIG_URL);
			URLConnection ucon = onlineConfig.openConnection();
			// Connecting and reading are each capped at 2000 ms; a timeout throws and the method
			// returns false.
			ucon.setConnectTimeout(2000);
			ucon.setReadTimeout(2000);
			InputStream is = ucon.getInputStream();
			
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			try {
				// Doctype declarations are rejected and entity references left unexpanded; a
				// parser without the feature simply skips it.
				factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (ParserConfigurationException e) {
				// parser does not support this feature
			}
			factory.setExpandEntityReferences(false);
			Document doc;
			try {
				doc = factory.newDocumentBuilder().parse(is);
			} finally {
				is.close();
			}
			doc.getDocumentElement().normalize();
			
			NodeList nodeList = doc.getElementsByTagName("banner_ads");
			if(nodeList.getLength() > 0){
				Element el = (Element) nodeList.item(0);
				// getAttribute returns an empty string for a missing attribute, so a banner_ads
				// element lacking one turns that flag off, while no banner_ads element at all
				// leaves both true.
				mopubEnabled = el.getAttribute("mopub_enabled").equals("true");
				showAndHideAds = el.getAttribute("show_and_hide_ads").equals("true");
			}
			
			nodeList = doc.getElementsByTagName("fullscreen_ads");
			ArrayList<String> adsStack = new ArrayList<String>();
			if(nodeList.getLength() > 0){
				Element el = (Element) nodeList.item(0);
				NodeList subNodeList = el.getElementsByTagName("ad");
				for(int i=0;i<subNodeList.getLength();i++){
					// Each ad element's text becomes one stack entry in document order; an ad
					// element with no text makes getFirstChild return null, which throws and fails
					// the whole download.
					adsStack.add(((Element)subNodeList.item(i)).getFirstChild().getNodeValue());
				}
			}
			
			nodeList = doc.getElementsByTagName("promo");
			if(nodeList.getLength() > 0){
				Element el = (Element) nodeList.item(0);
				NodeList subNodeList = el.getElementsByTagName("game");
				for(int i=0;i<subNodeList.getLength();i++){
					Element el1 = (Element) subNodeList.item(i);
					
					String packageName = el1.getAttribute("package");
					String logoUrl = el1.getAttribute("logo");
					// The description is the game element's text; package and logo come from
					// attributes and are empty when absent.
					String description = el1.getFirstChild().getNodeValue();
					gamePromos.add(new GamePromo(description, logoUrl, packageName));
				}
			}
			
			nodeList = doc.getElementsByTagName("msg");
			L.d(this, "get msg");
			String packageName;
			Integer id;
			String msg;
			String version;
			
			Integer lastGlobalId = Integer.valueOf(filesManager.readSetting(EngineStatics.LAST_REMOTE_MESSAGE_GLOBAL_ID, "-1"));
			Integer lastGameId = Integer.valueOf(filesManager.readSetting(EngineStatics.LAST_REMOTE_MESSAGE_GAME_ID, "-1"));
			Integer lastGameVersionId = Integer.valueOf(filesManager.readSetting(EngineStatics.LAST_REMOTE_MESSAGE_GAME_VERSION_ID, "-1"));
			// There are three scopes: no package means every game; this package without a version
			// means every version; this package with a version means only a matching versionName.
			// Messages for other packages are skipped. A message shows when its id exceeds the
			// counter read before the loop, and the highest id shown is saved. With lastGlobalId -1,
			// global ids 3 then 2 both show and 3 is saved.
			for(int i=0;i<nodeList.getLength();i++){
				Element el = (Element) nodeList.item(i);
				msg = el.getFirstChild().getNodeValue();
				// A missing or non-numeric id throws NumberFormatException, which fails the
				// download.
				id = Integer.valueOf(el.getAttribute("id"));
				packageName = el.getAttribute("package");
				version = el.getAttribute("version");
				boolean showMessage = false;
				
				String currentVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
				
				if(!packageName.equals("")){
					if(packageName.equals(context.getPackageName())){
						//show for game
						if(version.equals("")){//for all version
							if(id>lastGameId){
								showMessage = true;
								// Re-reads the stored counter and keeps the larger value, so the
								// saved id never drops within the loop.
								filesManager.saveSetting(EngineStatics.LAST_REMOTE_MESSAGE_GAME_ID,String.valueOf(Math.max(id, Integer.valueOf(filesManager.readSetting(EngineStatics.LAST_REMOTE_MESSAGE_GAME_ID, "-1")))));
							}
						} else {
							if(version.equals(currentVersion)){
								if(id>lastGameVersionId){
									showMessage = true;
									filesManager.saveSetting(EngineStatics.LAST_REMOTE_MESSAGE_GAME_VERSION_ID,String.valueOf(Math.max(id, Integer.valueOf(filesManager.readSetting(EngineStatics.LAST_REMOTE_MESSAGE_GAME_VERSION_ID, "-1")))));
								}
							} 
						}
					}
				} else {
					if(id>lastGlobalId){
						showMessage = true;
						filesManager.saveSetting(EngineStatics.LAST_REMOTE_MESSAGE_GLOBAL_ID,String.valueOf(Math.max(id, Integer.valueOf(filesManager.readSetting(EngineStatics.LAST_REMOTE_MESSAGE_GLOBAL_ID, "-1")))));
					}
				}
				if(showMessage){
					messagesToShow.add(msg);
				}
			}
			
			nodeList = doc.getElementsByTagName("server");
			if(nodeList.getLength() > 0){
				for(int i=0;i<nodeList.getLength();i++){
					Element el = (Element) nodeList.item(i);
					packageName = el.getAttribute("package");
					// Only entries for this package are stored; if several match, the last one
					// wins.
					if(packageName.equals(context.getPackageName())){
						String minVersion = el.getAttribute("min_version");
						String server = el.getFirstChild().getNodeValue();
						filesManager.saveSetting("server_address", server);
						filesManager.saveSetting("min_version", minVersion);
						L.d(this, "server="+server);
					}
				}
			}
			
			nodeList = doc.getElementsByTagName("promocode");
			if(nodeList.getLength() > 0){
				for(int i=0;i<nodeList.getLength();i++){
					Element el = (Element) nodeList.item(i);
					packageName = el.getAttribute("package");
					// As with server, only this package's entries count and the last match
					// overwrites earlier ones.
					if(packageName.equals(context.getPackageName())){
						String promocode = el.getFirstChild().getNodeValue();
						filesManager.saveSetting("promocode", promocode);
						L.d(this, "promocode="+promocode);
					}
				}
			}
			
			L.d(this, "showAndHideAds="+showAndHideAds);
			L.d(this, "mopub="+mopubEnabled);
			L.d(this, "ad stack="+adsStack);
			// Banner flags are saved on every successful download, even when unchanged from their
			// true defaults.
			filesManager.saveSetting("mopub_enabled", String.valueOf(mopubEnabled));
			filesManager.saveSetting("show_and_hide_ads", String.valueOf(showAndHideAds));
			//update ads stack
			if(!adsStack.isEmpty()){
				filesManager.saveSetting("ads_stack",GeneralUtils.join(adsStack, ":"));
			}
			filesManager.release();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			filesManager.release();
			return false;
		}
	}
}
