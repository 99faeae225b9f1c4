/*
 * Sends the outlet app's program requests to a remote JSON service through Volley and reports the
 * parsed replies through IResponse callbacks. Each public method reads the stored token from
 * Preferences and turns it into a header map with AuthUtil. It adds its ids as extra headers, or
 * as query parameters in two methods, builds a RequestGSonBodyJSon typed to the expected reply
 * class and queues it on the shared ConnectionManager. The six update methods serialise their
 * model with Gson and share updateProgram, which reports only the first element of the returned
 * array; list endpoints copy the returned array into a LinkedList. Methods return as soon as the
 * request is queued, and results reach the callback later.
 */
package com.ixbemex.outletpartner.webservice;

import android.content.Context;

import com.android.volley.Request.Method;
import com.android.volley.Response.Listener;
import com.google.gson.Gson;
import com.ixbemex.outletpartner.configs.Preferences;
import com.ixbemex.outletpartner.interfaces.IResponse;
import com.ixbemex.outletpartner.model.Coupon;
import com.ixbemex.outletpartner.model.Generic;
import com.ixbemex.outletpartner.model.OfferList;
import com.ixbemex.outletpartner.model.ProgramAccumulate;
import com.ixbemex.outletpartner.model.ProgramCheckin;
import com.ixbemex.outletpartner.model.ProgramCoupon;
import com.ixbemex.outletpartner.model.ProgramDeal;
import com.ixbemex.outletpartner.model.ProgramHappyHour;
import com.ixbemex.outletpartner.model.ProgramLoyalty;
import com.ixbemex.outletpartner.model.ProgramView;
import com.ixbemex.outletpartner.model.Status;
import com.ixbemex.outletpartner.utils.AuthUtil;
import com.ixbemex.outletpartner.utils.LogUtils;
import com.ixbemex.outletpartner.volley.ConnectionManager;
import com.ixbemex.outletpartner.volley.ErrorListener;
import com.ixbemex.outletpartner.volley.RequestGSonBodyJSon;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Holds only static methods and no instance state, so each public method builds its own
 * Preferences, header map and request on every call.
 */
public final class ProgramService {
	
	/**
	 * Log tag used by the LogUtils.e calls in updateProgram and deleteProgram.
	 */
	public static final String TAG = ProgramService.class.getSimpleName();
	
	/**
	 * Shared POST path for the six update methods: header must already carry the token and
	 * outlet_id, and body is the Gson JSON of the model. The reply is parsed as a Generic array,
	 * and only its first element reaches the callback; for example, a reply of two items reports
	 * the first, while an empty or null array is logged and reports null.
	 */
	private static void updateProgram(final Context context,
			final String url,
			final Map<String, String> header,
			final String body,
			final IResponse<Generic> callback) {
		// The Generic[] type parameter and Generic[].class must match, since the reply is parsed
		// as a JSON array even though the callback takes a single Generic.
		final RequestGSonBodyJSon<Generic[]> requestGsonHelper = new RequestGSonBodyJSon<Generic[]>(
                Method.POST,
                url,
                Generic[].class,
                header, null,
                body,
                new Listener<Generic[]>() {
                    @Override
                    public void onResponse(Generic[] response) {
                    	// Starting from null means a failed index leaves null as the reported
                    	// result, so callers of every update method must handle a null Generic.
                    	Generic first = null;
                    	try{
                    		first = response[0];
                    	}catch(Exception ex){
                    		// Only the array access is guarded here, so the callback runs once.
                    		LogUtils.e(TAG,"updateProgram",ex);
                    	}
                    	callback.onResponse(first);
                    }
                }, new ErrorListener(context, callback));

		// Queueing is the step that sends the request; without it the request object is built but
		// never run.
		ConnectionManager.getInstance(context).addToRequestQueue(requestGsonHelper);		
	}
	
	/**
	 * Saves a loyalty program for the given outlet by POSTing its JSON to the program_1_addup
	 * endpoint through updateProgram.
	 */
	public static void updateProgramLoyalty(final Context context,
			final int outletId,
			final ProgramLoyalty programLoyalty,
			final IResponse<Generic> callback) {
		
		Preferences preferences = new Preferences(context);
        final String url = "https://api.service.example/programservice/json/program_1_addup";
        
        // With no stored token, the default "" is handed to AuthUtil. The returned map is changed
        // by put below, so getTokenAuth has to return a modifiable map.
        final Map<String, String> header = AuthUtil.getTokenAuth(preferences.getStringValue("TOKEN", ""));
        // The outlet id travels as a header rather than inside the JSON body; for example, 42 is
        // sent as "42".
        header.put("outlet_id", ""+outletId);
		// A new Gson with default settings serialises the model on each call, so field names in
		// the body follow the model's fields or its Gson annotations.
		updateProgram(context, url, header, new Gson().toJson(programLoyalty), callback);
	}
	
	/**
	 * Same flow as updateProgramLoyalty, with a ProgramAccumulate sent to program_2_addup.
	 */
	public static void updateProgramAccumulate(final Context context,
			final int outletId,
			final ProgramAccumulate programAccumulate,
			final IResponse<Generic> callback) {
		
		Preferences preferences = new Preferences(context);
        final String url = "https://api.service.example/programservice/json/program_2_addup";
        
        final Map<String, String> header = AuthUtil.getTokenAuth(preferences.getStringValue("TOKEN", ""));
        header.put("outlet_id", ""+outletId);
		updateProgram(context, url, header, new Gson().toJson(programAccumulate), callback);
	}
	
	/**
	 * Same flow as updateProgramLoyalty, with a ProgramCoupon sent to program_3_addup.
	 */
	public static void updateProgramCoupon(final Context context,
			final int outletId,
			final ProgramCoupon programCoupon,
			final IResponse<Generic> callback) {
		
		Preferences preferences = new Preferences(context);
        final String url = "https://api.service.example/programservice/json/program_3_addup";
        
        final Map<String, String> header = AuthUtil.getTokenAuth(preferences.getStringValue("TOKEN", ""));
        header.put("outlet_id", ""+outletId);
		updateProgram(context, url, header, new Gson().toJson(programCoupon), callback);
	}
	
	/**
	 * Same flow as updateProgramLoyalty, with a ProgramHappyHour sent to program_4_addup.
	 */
	public static void updateProgramHappyHour(final Context context,
			final int outletId,
			final ProgramHappyHour programHappyHour,
			final IResponse<Generic> callback) {
		
		Preferences preferences = new Preferences(context);
        final String url = "https://api.service.example/programservice/json/program_4_addup";
        
        final Map<String, String> header = AuthUtil.getTokenAuth(preferences.getStringValue("TOKEN", ""));
        header.put("outlet_id", ""+outletId);
		updateProgram(context, url, header, new Gson().toJson(programHappyHour), callback);
	}
	
	/**
	 * Same flow as updateProgramLoyalty, with a ProgramDeal sent to program_5_addup.
	 */
	public static void updateProgramDeal(final Context context,
			final int outletId,
			final ProgramDeal programDeal,
			final IResponse<Generic> callback) {
		
		Preferences preferences = new Preferences(context);
        final String url = "https://api.service.example/programservice/json/program_5_addup";
        
        final Map<String, String> header = AuthUtil.getTokenAuth(preferences.getStringValue("TOKEN", ""));
        header.put("outlet_id", ""+outletId);
		updateProgram(context, url, header, new Gson().toJson(programDeal), callback);
	}
	
	/**
	 * Same flow as updateProgramLoyalty, with a ProgramCheckin sent to program_6_addup.
	 */
	public static void updateProgramCheckin(final Context context,
			final int outletId,
			final ProgramCheckin programCheckin,
			final IResponse<Generic> callback) {
		
		Preferences preferences = new Preferences(context);
        final String url = "https://api.service.example/programservice/json/program_6_addup";
        
        final Map<String, String> header = AuthUtil.getTokenAuth(preferences.getStringValue("TOKEN", ""));
        header.put("outlet_id", ""+outletId);
		updateProgram(context, url, header, new Gson().toJson(programCheckin), callback);
	}
	
	/**
	 * Loads one loyalty program by id with a GET whose only parameters are headers: the token and
	 * program_id.
	 */
	public static void getProgramLoyalty(final Context context,
			int programId,
			final IResponse<ProgramLoyalty> callback) {
		
        final String url = "https://api.service.example/programservice/json/program_1_sel";
        final Preferences preferences = new Preferences(context);
        final Map<String, String> header = AuthUtil.getTokenAuth(preferences.getStringValue("TOKEN", ""));
		header.put("program_id", ""+programId);
		// Both trailing nulls after header leave this GET without the extra argument and the body
		// that the update path fills.
		final RequestGSonBodyJSon<ProgramLoyalty> requestGsonHelper = new RequestGSonBodyJSon<ProgramLoyalty>(
                Method.GET,
                url,
                ProgramLoyalty.class,
                header, null, null,
                new Listener<ProgramLoyalty>() {
                    @Override
                    public void onResponse(ProgramLoyalty programLoyalty) {
                        // The parsed object is passed on unchanged, with no null check or copy in
                        // between.
                        callback.onResponse(programLoyalty);
                    }
                }, new ErrorListener(context, callback));

		ConnectionManager.getInstance(context).addToRequestQueue(requestGsonHelper);		
	}
	
	/**
	 * Same GET pattern as getProgramLoyalty, reading program_2_sel into a ProgramAccumulate.
	 */
	public static void getProgramAccumulate(final Context context,
			int programId,
			final IResponse<ProgramAccumulate> callback) {
		
        final String url = "https://api.service.example/programservice/json/program_2_sel";
        final Preferences preferences = new Preferences(context);
        final Map<String, String> header = AuthUtil.getTokenAuth(preferences.getStringValue("TOKEN", ""));
		header.put("program_id", ""+programId);
		final RequestGSonBodyJSon<ProgramAccumulate> requestGsonHelper = new RequestGSonBodyJSon<ProgramAccumulate>(
                Method.GET,
                url,
                ProgramAccumulate.class,
                header, null, null,
                new Listener<ProgramAccumulate>() {
                    @Override
                    public void onResponse(ProgramAccumulate response) {
                        callback.onResponse(response);
                    }
                }, new ErrorListener(context, callback));

		ConnectionManager.getInstance(context).addToRequestQueue(requestGsonHelper);		
	}
	
	/**
	 * Same GET pattern as getProgramLoyalty, reading program_3_sel into a ProgramCoupon.
	 */
	public static void getProgramCoupon(final Context context,
			int programId,
			final IResponse<ProgramCoupon> callback) {
		
        final String url = "https://api.service.example/programservice/json/program_3_sel";
        final Preferences preferences = new Preferences(context);
        final Map<String, String> header = AuthUtil.getTokenAuth(preferences.getStringValue("TOKEN", ""));
		header.put("program_id", ""+programId);
		final RequestGSonBodyJSon<ProgramCoupon> requestGsonHelper = new RequestGSonBodyJSon<ProgramCoupon>(
                Method.GET,
                url,
                ProgramCoupon.class,
                header, null, null,
                new Listener<ProgramCoupon>() {
                    @Override
                    public void onResponse(ProgramCoupon programCoupon) {
                        callback.onResponse(programCoupon);
                    }
                }, new ErrorListener(context, callback));

		ConnectionManager.getInstance(context).addToRequestQueue(requestGsonHelper);		
	}
	
	/**
	 * Same GET pattern as getProgramLoyalty, reading program_4_sel into a ProgramHappyHour.
	 */
	public static void getProgramHappyHour(final Context context,
			int programId,
			final IResponse<ProgramHappyHour> callback) {
		
        final String url = "https://api.service.example/programservice/json/program_4_sel";
        final Preferences preferences = new Preferences(context);
        final Map<String, String> header = AuthUtil.getTokenAuth(preferences.getStringValue("TOKEN", ""));
		header.put("program_id", ""+programId);
		final RequestGSonBodyJSon<ProgramHappyHour> requestGsonHelper = new RequestGSonBodyJSon<ProgramHappyHour>(
                Method.GET,
                url,
                ProgramHappyHour.class,
                header, null, null,
                new Listener<ProgramHappyHour>() {
                    @Override
                    public void onResponse(ProgramHappyHour programHappyHour) {
                        callback.onResponse(programHappyHour);
                    }
                }, new ErrorListener(context, callback));

		ConnectionManager.getInstance(context).addToRequestQueue(requestGsonHelper);		
	}
	
	/**
	 * Same GET pattern as getProgramLoyalty, reading program_5_sel into a ProgramDeal.
	 */
	public static void getProgramDeal(final Context context,
			int programId,
			final IResponse<ProgramDeal> callback) {
		
        final String url = "https://api.service.example/programservice/json/program_5_sel";
        final Preferences preferences = new Preferences(context);
        final Map<String, String> header = AuthUtil.getTokenAuth(preferences.getStringValue("TOKEN", ""));
		header.put("program_id", ""+programId);
		final RequestGSonBodyJSon<ProgramDeal> requestGsonHelper = new RequestGSonBodyJSon<ProgramDeal>(
                Method.GET,
                url,
                ProgramDeal.class,
                header, null, null,
                new Listener<ProgramDeal>() {
                    @Override
                    public void onResponse(ProgramDeal programDeal) {
                        callback.onResponse(programDeal);
                    }
                }, new ErrorListener(context, callback));

		ConnectionManager.getInstance(context).addToRequestQueue(requestGsonHelper);		
	}
	
	/**
	 * Same GET pattern as getProgramLoyalty, reading program_6_sel into a ProgramCheckin.
	 */
	public static void getProgramCheckin(final Context context,
			int programId,
			final IResponse<ProgramCheckin> callback) {
		
        final String url = "https://api.service.example/programservice/json/program_6_sel";
        final Preferences preferences = new Preferences(context);
        final Map<String, String> header = AuthUtil.getTokenAuth(preferences.getStringValue("TOKEN", ""));
		header.put("program_id", ""+programId);
		final RequestGSonBodyJSon<ProgramCheckin> requestGsonHelper = new RequestGSonBodyJSon<ProgramCheckin>(
                Method.GET,
                url,
                ProgramCheckin.class,
                header, null, null,
                new Listener<ProgramCheckin>() {
                    @Override
                    public void onResponse(ProgramCheckin programCheckin) {
                        callback.onResponse(programCheckin);
                    }
                }, new ErrorListener(context, callback));

		ConnectionManager.getInstance(context).addToRequestQueue(requestGsonHelper);		
	}
	
	/**
	 * Lists an outlet's programs filtered by category, with both values sent as headers and no
	 * paging; the paged overload below calls the same endpoint without a category header.
	 */
	public static void getProgramsByOutlet(final Context context,
			int outletId,
			String categoryId,
			final IResponse<List<ProgramView>> callback) {
		
        final String url = "https://api.service.example/programservice/json/programs_sel_all";
        final Preferences preferences = new Preferences(context);
        final Map<String, String> header = AuthUtil.getTokenAuth(preferences.getStringValue("TOKEN", ""));
		header.put("outlet_id", ""+outletId);
		// categoryId is already a String, so it is put into the header map as given, unlike the
		// int ids that are turned into text.
		header.put("category_id", categoryId);
		final RequestGSonBodyJSon<ProgramView[]> requestGsonHelper = new RequestGSonBodyJSon<ProgramView[]>(
                Method.GET,
                url,
                ProgramView[].class,
                header, null, null,
                new Listener<ProgramView[]>() {
                    @Override
                    public void onResponse(ProgramView[] response) {
                    	// A null array is passed on as a null list, because Arrays.asList would
                    	// throw on a null array.
                    	if(response==null){
                            callback.onResponse(null);
                            return;
                    	}
                    	// Copying into a LinkedList gives the caller a list it can add to or
                    	// remove from, which the fixed-size Arrays.asList view does not allow; the
                    	// order of the reply is kept, so three items become a three-item list in
                    	// the same order.
                    	final LinkedList<ProgramView> list = new LinkedList<ProgramView>(Arrays.asList(response));
                    	callback.onResponse(list);
                    }
                }, new ErrorListener(context, callback));

		ConnectionManager.getInstance(context).addToRequestQueue(requestGsonHelper);		
	}
	
	/**
	 * Paged variant: the outlet id goes in a header, and paging goes in the query string only when
	 * both page values are given.
	 */
	public static void getProgramsByOutlet(final Context context,
			int outletId,
			final Integer pageIndex,
            final Integer pageSize,
            final IResponse<List<ProgramView>> callback) {
		
        final String url;
        
        // Paging needs both values; if only one is non-null, the plain URL is used and the given
        // value is dropped.
        boolean isPaging = pageIndex!=null && pageSize!=null;
        
        // For example, pageIndex 2 and pageSize 20 give
        // "programs_sel_all?page_index=2&page_size=20"; %d formats the Integer objects directly.
        if(isPaging)
        	url = String.format("%s?page_index=%d&page_size=%d", "https://api.service.example/programservice/json/programs_sel_all", pageIndex, pageSize);
        else
        	url = "https://api.service.example/programservice/json/programs_sel_all";
        
        final Preferences preferences = new Preferences(context);
        final Map<String, String> header = AuthUtil.getTokenAuth(preferences.getStringValue("TOKEN", ""));
        header.put("outlet_id", ""+outletId);
		final RequestGSonBodyJSon<ProgramView[]> requestGsonHelper = new RequestGSonBodyJSon<ProgramView[]>(
                Method.GET,
                url,
                ProgramView[].class,
                header, null, null,
                new Listener<ProgramView[]>() {
                    @Override
                    public void onResponse(ProgramView[] response) {
                    	// Same null pass-through and LinkedList copy as the category variant.
                    	if(response==null){
                    		callback.onResponse(null);
                            return;
                    	}
                    	final LinkedList<ProgramView> list = new LinkedList<ProgramView>(Arrays.asList(response));
                    	callback.onResponse(list);
                    }
                }, new ErrorListener(context, callback));

		ConnectionManager.getInstance(context).addToRequestQueue(requestGsonHelper);		
	}
	
	/**
	 * Lists the coupons for an outlet from programs_coupon_system_sel, with outlet_id as a header.
	 */
	public static void getCoupons(final Context context,
			final int outletId,
			final IResponse<List<Coupon>> callback) {
		
        final String url = "https://api.service.example/programservice/json/programs_coupon_system_sel";
        final Preferences preferences = new Preferences(context);
        final Map<String, String> header = AuthUtil.getTokenAuth(preferences.getStringValue("TOKEN", ""));
		header.put("outlet_id", ""+outletId);
		final RequestGSonBodyJSon<Coupon[]> requestGsonHelper = new RequestGSonBodyJSon<Coupon[]>(
                Method.GET,
                url,
                Coupon[].class,
                header, null, null,
                new Listener<Coupon[]>() {
                    @Override
                    public void onResponse(Coupon[] response) {
                    	// A null reply is reported as null; otherwise the array is copied into a
                    	// modifiable LinkedList in reply order.
                    	if(response==null){
                            callback.onResponse(null);
                            return;
                    	}
                    	final LinkedList<Coupon> list = new LinkedList<Coupon>(Arrays.asList(response));
                    	callback.onResponse(list);
                    }
                }, new ErrorListener(context, callback));

		ConnectionManager.getInstance(context).addToRequestQueue(requestGsonHelper);		
	}
	
	/**
	 * Loads the outlet's offer list, sending the outlet id in the query string instead of a
	 * header; for example, 7 gives "programs_by_outlet_offer?o_id=7".
	 */
	public static void getPrograms(final Context context, int outletId , final IResponse<OfferList> callback) {
		final Preferences preferences = new Preferences(context);
		final String url = String.format("%s?o_id=%d",
			"https://api.service.example/programservice/json/programs_by_outlet_offer",outletId);
		// The token map from AuthUtil is passed directly, with no extra headers. This call also
		// uses the constructor form with one null argument fewer than the other requests.
		final RequestGSonBodyJSon<OfferList> requestGsonHelper = new RequestGSonBodyJSon<OfferList>(
			Method.GET,
			url,
			OfferList.class,
			AuthUtil.getTokenAuth(preferences.getStringValue("TOKEN", "")), null,
			new Listener<OfferList>() {
				@Override
				public void onResponse(OfferList response) {
					callback.onResponse(response);
				}
            }, new ErrorListener(context, callback));

		ConnectionManager.getInstance(context).addToRequestQueue(requestGsonHelper);
	}
	
	/**
	 * Deletes a program with an HTTP DELETE, sending the id only as the program_id header.
	 */
	public static void deleteProgram(final Context context, int programId, final IResponse<Generic> callback) {
        final String url = "https://api.service.example/programservice/json/program_del";
        final Preferences preferences = new Preferences(context);
        final Map<String, String> header = AuthUtil.getTokenAuth(preferences.getStringValue("TOKEN", ""));
		header.put("program_id", ""+programId);
		final RequestGSonBodyJSon<Generic[]> requestGsonHelper = new RequestGSonBodyJSon<Generic[]>(
                Method.DELETE,
                url,
                Generic[].class,
                header, null, null,
                new Listener<Generic[]>() {
                    @Override
                    public void onResponse(Generic[] response) {
                    	Generic first = null;
                    	try{
                    		// An empty or null response array ends in the catch below, which
                    		// leaves null to be reported to the callback.
                    		first = response[0];
                    	}catch(Exception ex){
                    		// The method name is logged with the exception, so this failure can be
                    		// told apart from the matching one in updateProgram.
                    		LogUtils.e(TAG,"deleteProgram",ex);
                    	}
                    	// Runs once whether or not indexing failed, reporting the first Generic or
                    	// null.
                    	callback.onResponse(first);
                    }
                }, new ErrorListener(context, callback));

		ConnectionManager.getInstance(context).addToRequestQueue(requestGsonHelper);		
	}
	
	/**
	 * Asks whether a program exists for an outlet and category, with both ints sent as headers.
	 * The reply is parsed as a single Integer and passed on unchanged.
	 */
	public static void existsProgram(final Context context,
			final int outletId,
			final int categoryId,
			final IResponse<Integer> callback) {
		
        final String url = "https://api.service.example/programservice/json/program_exists";
        final Preferences preferences = new Preferences(context);
        final Map<String, String> header = AuthUtil.getTokenAuth(preferences.getStringValue("TOKEN", ""));
        header.put("outlet_id", ""+outletId);
		header.put("category_id", ""+categoryId);
		final RequestGSonBodyJSon<Integer> requestGsonHelper = new RequestGSonBodyJSon<Integer>(
                Method.GET,
                url,
                Integer.class,
                header, null, null,
                new Listener<Integer>() {
                    @Override
                    public void onResponse(Integer response) {
                    	callback.onResponse(response);
                    }
                }, new ErrorListener(context, callback));

		ConnectionManager.getInstance(context).addToRequestQueue(requestGsonHelper);
	}
	
	/**
	 * Changes a program's status with a POST that has no body; program_id and status_id both
	 * travel as headers.
	 */
	public static void updateStatus(final Context context,
			final int programId,
			final int statusId,
			final IResponse<Status> callback) {
		
        final String url = "https://api.service.example/programservice/json/program_status_update";
        final Preferences preferences = new Preferences(context);
        final Map<String, String> header = AuthUtil.getTokenAuth(preferences.getStringValue("TOKEN", ""));
        header.put("program_id", ""+programId);
		header.put("status_id", ""+statusId);
		// The reply is parsed as one Status object rather than an array, so no first-element step
		// is needed here.
		final RequestGSonBodyJSon<Status> requestGsonHelper = new RequestGSonBodyJSon<Status>(
                Method.POST,
                url,
                Status.class,
                header, null, null,
                new Listener<Status>() {
                    @Override
                    public void onResponse(Status status) {
                        callback.onResponse(status);
                    }
                }, new ErrorListener(context, callback));

		ConnectionManager.getInstance(context).addToRequestQueue(requestGsonHelper);		
	}
	
}
