/*
 * Connects the Tapjoy SDK for the main activity and exposes its tracking, user-property and
 * placement calls to the script layer as named EventPlugin handlers. mainActivity must be set
 * before OnCreate connects and before OnStart and OnStop forward the activity lifecycle to Tapjoy.
 * Init registers the handlers; most read their arguments by parameter index through GetParam
 * followed by GetValStr or GetValNum, then pass them straight to the matching Tapjoy call.
 * Placements are requested with SDK_TapjoySetPlacement and later shown with
 * SDK_TapjoyShowPlacement, both reporting through one shared listener that only logs.
 */
package com.ralrevia.tapjoy;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.ralrevia.luaext.EventPlugin;
import com.tapjoy.TJActionRequest;
import com.tapjoy.TJConnectListener;
import com.tapjoy.TJError;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.Tapjoy;

import java.util.Hashtable;

public class TapjoyPlugin
{
	public static Activity mainActivity;	// 主Activity类，被调用前初始化

	public static final String TAPJOYTAG = "Tapjoy";
	public static final String SDKKEY = "YOUR_TAPJOY_SDK_KEY";
	public static final String GCMSENDERID = "YOUR_GCM_SENDER_ID";
	
	/**
	 * Forwarding start and stop lets Tapjoy follow the host activity's visible lifetime; both use
	 * mainActivity, so it has to be set first.
	 */
	public static void OnStart()
	{
		Tapjoy.onActivityStart(mainActivity);
	}

	public static void OnStop()
	{
		Tapjoy.onActivityStop(mainActivity);
	}

	public static void OnCreate()
	{
		ConnectToTapjoy();
	}

	public static void OnResume()
	{
	}

	public static void OnNewIntent(Intent intent)
	{
	}
	
	/**
	 * Debug logging and the GCM sender are set before connect is called, and connectFlags is
	 * passed empty. The connection result is only logged by the listener, so other code learns
	 * whether it succeeded only through Tapjoy.isConnected, as SDK_TapjoySetPlacement checks.
	 */
	private static void ConnectToTapjoy(){
		Hashtable<String, Object> connectFlags = new Hashtable<String, Object>();
        Tapjoy.setDebugEnabled(false);
        Tapjoy.setGcmSender(GCMSENDERID);
		Tapjoy.connect(mainActivity, SDKKEY, connectFlags, new TJConnectListener() {
			@Override
			public void onConnectSuccess() {
				Log.d(TAPJOYTAG, "Tapjoy connect call successful");
			}
			@Override
			public void onConnectFailure() {
				Log.e(TAPJOYTAG, "Tapjoy connect call failed");
			}
		});
	}

	public static void Init()
	{
		RegTapjoyMethod();
	}

	private static void RegTapjoyMethod()
	{
		System.out.println("Tapjoy init-----------------------");
		// Lets the script start another connection attempt at any time, running the same steps as
		// OnCreate.
		EventPlugin.RegHandler("SDK_TapjoyConnect", new Runnable() {
			@Override
			public void run() {
				ConnectToTapjoy();
			}
		});

		EventPlugin.RegHandler("SDK_TapjoyTrackPurchase", new Runnable() {
			@Override
			public void run() {
				// Arguments arrive by position: index 0 currency, 1 item name, 2 price, 3 purchase
				// id; each GetParam(0, i) is paired with the read that follows it. The price is
				// read as a string and passed on unparsed.
				EventPlugin.GetParam(0,0);
				String currency =EventPlugin.GetValStr();
				EventPlugin.GetParam(0,1);
				String itemName = EventPlugin.GetValStr();
				EventPlugin.GetParam(0,2);
				String priceInCurrency = EventPlugin.GetValStr();
				EventPlugin.GetParam(0,3);
				// the purchase id is read but not passed on
				EventPlugin.GetValStr();

				Tapjoy.trackPurchase(currency, itemName, priceInCurrency, null);

			}
		});
		EventPlugin.RegHandler("SDK_TapjoyTrackEvent_n", new Runnable() {
			@Override
			public void run() {
				EventPlugin.GetParam(0,0);
				String eventName = EventPlugin.GetValStr();
				Tapjoy.trackEvent(eventName);
			}
		});
		EventPlugin.RegHandler("SDK_TapjoyTrackEvent_n1v", new Runnable() {
			@Override
			public void run() {
				EventPlugin.GetParam(0,0);
				String eventName = EventPlugin.GetValStr();
				EventPlugin.GetParam(0,1);
				// The numeric script value is cast to long to match the value parameter of
				// trackEvent.
				long eventValue = (long)EventPlugin.GetValNum();

				Tapjoy.trackEvent(eventName, eventValue);
			}
		});
		EventPlugin.RegHandler("SDK_TapjoyTrackEvent_cn1v", new Runnable() {
			@Override
			public void run() {
				EventPlugin.GetParam(0,0);
				String eventCategory = EventPlugin.GetValStr();
				EventPlugin.GetParam(0,1);
				String eventName = EventPlugin.GetValStr();
				EventPlugin.GetParam(0,2);
				long eventValue = (long)EventPlugin.GetValNum();

				Tapjoy.trackEvent(eventCategory, eventName, eventValue);
			}
		});
		EventPlugin.RegHandler("SDK_TapjoyTrackEvent_cn2p", new Runnable() {
			@Override
			public void run() {
				EventPlugin.GetParam(0,0);
				String eventCategory = EventPlugin.GetValStr();
				EventPlugin.GetParam(0,1);
				String eventName = EventPlugin.GetValStr();
				EventPlugin.GetParam(0,2);
				String param_1 = EventPlugin.GetValStr();
				EventPlugin.GetParam(0,3);
				String param_2 = EventPlugin.GetValStr();

				// Both extra parameters are read as strings from indices 2 and 3 and passed on
				// unchanged.
				Tapjoy.trackEvent(eventCategory, eventName, param_1, param_2);
			}
		});
		EventPlugin.RegHandler("SDK_TapjoyTrackEvent_cn2p1v", new Runnable() {
			@Override
			public void run() {
				EventPlugin.GetParam(0,0);
				String eventCategory = EventPlugin.GetValStr();
				EventPlugin.GetParam(0,1);
				String eventName = EventPlugin.GetValStr();
				EventPlugin.GetParam(0,2);
				String param_1 = EventPlugin.GetValStr();
				EventPlugin.GetParam(0,3);
				String param_2 = EventPlugin.GetValStr();
				EventPlugin.GetParam(0,4);
				long eventValue = (long)EventPlugin.GetValNum();


				Tapjoy.trackEvent(eventCategory, eventName, param_1, param_2, eventValue);
			}
		});
		EventPlugin.RegHandler("SDK_TapjoyTrackEvent_cn2p1kv", new Runnable() {
			@Override
			public void run() {
				EventPlugin.GetParam(0,0);
				String eventCategory = EventPlugin.GetValStr();
				EventPlugin.GetParam(0,1);
				String eventName = EventPlugin.GetValStr();
				EventPlugin.GetParam(0,2);
				String param_1 = EventPlugin.GetValStr();
				EventPlugin.GetParam(0,3);
				String param_2 = EventPlugin.GetValStr();
				EventPlugin.GetParam(0,4);
				String param_3 = EventPlugin.GetValStr();
				EventPlugin.GetParam(0,5);
				long eventValue = (long)EventPlugin.GetValNum();

				// Six arguments in order: category, name, three strings at indices 2 to 4, and the
				// number at index 5.
				Tapjoy.trackEvent(eventCategory, eventName, param_1, param_2, param_3, eventValue);
			}
		});
		EventPlugin.RegHandler("SDK_TapjoyTrackEvent_cn2p2kv", new Runnable() {
			@Override
			public void run() {
				EventPlugin.GetParam(0,0);
				String eventCategory = EventPlugin.GetValStr();
				EventPlugin.GetParam(0,1);
				String eventName = EventPlugin.GetValStr();
				EventPlugin.GetParam(0,2);
				String param_1 = EventPlugin.GetValStr();
				EventPlugin.GetParam(0,3);
				String param_2 = EventPlugin.GetValStr();
				EventPlugin.GetParam(0,4);
				String param_3 = EventPlugin.GetValStr();
				EventPlugin.GetParam(0,5);
				// After the three strings, types alternate: index 5 is a number, 6 a string and 7
				// a number, so the script has to pass them interleaved in that order.
				long eventValue_1 = (long)EventPlugin.GetValNum();
				EventPlugin.GetParam(0,6);
				String param_4 = EventPlugin.GetValStr();
				EventPlugin.GetParam(0,7);
				long eventValue_2 = (long)EventPlugin.GetValNum();

				Tapjoy.trackEvent(eventCategory, eventName, param_1, param_2, param_3, eventValue_1, param_4, eventValue_2);
			}
		});
		EventPlugin.RegHandler("SDK_TapjoyTrackEvent_cn2p3kv", new Runnable() {
			@Override
			public void run() {
				EventPlugin.GetParam(0,0);
				String eventCategory = EventPlugin.GetValStr();
				EventPlugin.GetParam(0,1);
				String eventName = EventPlugin.GetValStr();
				EventPlugin.GetParam(0,2);
				String param_1 = EventPlugin.GetValStr();
				EventPlugin.GetParam(0,3);
				String param_2 = EventPlugin.GetValStr();
				EventPlugin.GetParam(0,4);
				String param_3 = EventPlugin.GetValStr();
				EventPlugin.GetParam(0,5);
				long eventValue_1 = (long)EventPlugin.GetValNum();
				EventPlugin.GetParam(0,6);
				String param_4 = EventPlugin.GetValStr();
				EventPlugin.GetParam(0,7);
				long eventValue_2 = (long)EventPlugin.GetValNum();
				EventPlugin.GetParam(0,8);
				String param_5 = EventPlugin.GetValStr();
				EventPlugin.GetParam(0,9);
				long eventValue_3 = (long)EventPlugin.GetValNum();

				// Ten arguments, indices 0 to 9: strings at 0 to 4, 6 and 8, numbers at 5, 7 and
				// 9.
				Tapjoy.trackEvent(eventCategory, eventName, param_1, param_2, param_3, eventValue_1, param_4, eventValue_2, param_5, eventValue_3);
			}
		});

		EventPlugin.RegHandler("SDK_TapjoySetUserId", new Runnable() {
			@Override
			public void run() {
				EventPlugin.GetParam(0,0);
				String userID = EventPlugin.GetValStr();

				Tapjoy.setUserID(userID);
			}
		});
		EventPlugin.RegHandler("SDK_TapjoySetUserLevel", new Runnable() {
			@Override
			public void run() {
				EventPlugin.GetParam(0,0);
				// Level and, in the next handler, friend count are cast to int before being
				// passed.
				int level = (int)EventPlugin.GetValNum();

				Tapjoy.setUserLevel(level);
			}
		});
		EventPlugin.RegHandler("SDK_TapjoySetUserFriendCount", new Runnable() {
			@Override
			public void run() {
				EventPlugin.GetParam(0,0);
				int friendCount = (int)EventPlugin.GetValNum();

				Tapjoy.setUserFriendCount(friendCount);
			}
		});
		EventPlugin.RegHandler("SDK_TapjoySetPlacement", new Runnable() {
			@Override
			public void run() {
				Log.d(TAPJOYTAG, "Tapjoy SDK SDK_SetTJPlacement");
				EventPlugin.GetParam(0,0);
				final String placementName = EventPlugin.GetValStr();
				Log.d(TAPJOYTAG, "Tapjoy SDK "+placementName);

				// The activity is set on Tapjoy before the placement is built. Each call builds a
				// new TJPlacement and requests its content only when already connected; otherwise
				// the request is dropped with just a log line, and the script has to call again
				// later.
				Tapjoy.setActivity(mainActivity);
				TJPlacement placement = new TJPlacement(mainActivity, placementName, TapjoyPlugin.tjPlacementListener);
				if (Tapjoy.isConnected()) {
					placement.requestContent();
				} else {
					Log.d(TAPJOYTAG, "Tapjoy SDK must finish connecting before requesting content.");
				}
			}
		});
		EventPlugin.RegHandler("SDK_TapjoyShowPlacement", new Runnable() {
			@Override
			public void run() {
				EventPlugin.GetParam(0,0);
				String placementName = EventPlugin.GetValStr();
				// Looks the placement up by name rather than using an object from
				// SDK_TapjoySetPlacement, which keeps no reference to it. When content is not
				// ready, nothing is shown or queued, so the script has to call again.
				TJPlacement placement = Tapjoy.getPlacement(placementName, TapjoyPlugin.tjPlacementListener);
				if (placement.isContentReady()) {
					Log.d(TAPJOYTAG, "Tapjoy SDK showContent.");
					placement.showContent();
				}
				else {
					Log.d(TAPJOYTAG, "Tapjoy SDK wait for content.");
				}
			}
		});

	}

	/**
	 * One listener shared by both placement handlers; every callback only logs, so none of them
	 * reports back to the script or acts on reward or purchase requests.
	 */
	public static final TJPlacementListener tjPlacementListener = new TJPlacementListener() {
		@Override
		public void onRequestSuccess(TJPlacement placement) {
			Log.d(TAPJOYTAG, "Tapjoy connect call onRequestSuccess" + placement);
		}

		@Override
		public void onRequestFailure(TJPlacement placement, TJError tjError) {
			Log.d(TAPJOYTAG, "Tapjoy connect call onRequestFailure");
		}

		@Override
		public void onContentReady(TJPlacement placement) {
			Log.d(TAPJOYTAG, "Tapjoy connect call onContentReady"+placement);
		}

		@Override
		public void onContentShow(TJPlacement placement) {
			Log.d(TAPJOYTAG, "Tapjoy connect call onContentShow");
		}

		@Override
		public void onContentDismiss(TJPlacement placement) {
			Log.d(TAPJOYTAG, "Tapjoy connect call onContentDismiss");
		}

		@Override
		public void onPurchaseRequest(TJPlacement placement, TJActionRequest request, String productId) {
			Log.d(TAPJOYTAG, "Tapjoy connect call onPurchaseRequest");
		}

		@Override
		public void onRewardRequest(TJPlacement placement, TJActionRequest request, String itemId, int quantity) {
			Log.d(TAPJOYTAG, "Tapjoy connect call onRewardRequest");
		}

		@Override
		public void onClick(TJPlacement placement) {
			Log.d(TAPJOYTAG, "Tapjoy connect call onClick");
		}
	};

}
