/*
 * Shows an admin's tenants for one society in a RecyclerView, loaded over HTTP POST with Volley
 * and narrowed by wing, by active or deactive status, or by a search query. loadData runs when the
 * fragment becomes visible and starts three independent requests: search suggestions, the tenant
 * list and the wing names for the spinner; picking a wing reruns the list request with that wing's
 * id. Each list response clears the shared tenantList, rebuilds it from the "success" array and
 * installs a fresh TenantAdapter that reports taps back here. A tap opens a details screen chosen
 * by the tenant's status, and the deactive screen can hand back a mobile number that is deleted
 * before the list reloads.
 */
package com.cynenix.visitor.Admin.manageresidentdirectory.tenantlist;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.cynenix.visitor.Admin.StaffList.TenantAdapter;
import com.cynenix.visitor.R;
import com.cynenix.visitor.SecurityGuard.AddVisitor.SpinnerWingModel;
import com.cynenix.visitor.util.AppSingleton;
import com.cynenix.visitor.util.AppStatus;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the adapter's click interface so that every adapter built from a response can route
 * row taps to OnItemClick, which reads the tapped tenant from tenantList by position.
 */
public class AdminTenantListFragment extends Fragment implements TenantAdapter.OnItemClickListener {
    private String TAG = AdminTenantListFragment.class.getSimpleName();

    /**
     * Endpoint for the full or wing-filtered list; AllTenantList posts society_id and wing_id to
     * it.
     */
    public static final String GET_TENANT_LIST_URL = " https://backend.example/portal/admin/AddNewTenant/tenant_list.php?apicall=admin_tenant_list";
    /**
     * One dialog reference shared by every list request: each request method assigns a new dialog
     * after queueing, and the response and error handlers dismiss whichever dialog the field holds
     * at that moment.
     */
    ProgressDialog progressDialog;

    RecyclerView recyclerView;
    /**
     * Flat pool of autocomplete strings, four per tenant (mobile, first name, last name, flat),
     * filled by getMobileNumber and used as the search box's suggestion source in
     * onCreateOptionsMenu.
     */
    private List<String> suggestionList;

    private static final String MOBILE_NUMBER_CHECK_REGISTRETED = "https://backend.example/portal/admin/AddNewTenant/search_tenant_details_available.php";
    public static final String AUTOSEARCH_URL = "https://backend.example/portal/admin/AddNewTenant/security_tenant_mobile_autoSuggestion.php";
    /**
     * Search endpoint used by getMobileData; the query is posted under the key "mobile" together
     * with society_id.
     */
    private static final String GET_TENANT_DETAILS_MOBILE_NUMBER_URL = "https://backend.example/portal/admin/AddNewTenant/search_tenant.php";
    /**
     * Delete endpoint; deleteTenant posts only the mobile number, without society_id.
     */
    private static final String URL_DELETE_TENANT = "https://backend.example/portal/admin/delete_owner.php";
    private static final String URL_ADMIN_TENANT_LIST_RECORD_AVAILABLE_OR_NOT = " https://backend.example/portal/admin/AddNewTenant/tenant_list.php?apicall=check_tenant_available_or_not";
    /**
     * Backing list for the RecyclerView, replaced in place by each list response; OnItemClick
     * indexes it by adapter position, so positions refer to the most recent response that parsed.
     */
    List<TenantModel> tenantList;
    private static final String ROOT_URL = " https://backend.example/portal/admin/AddNewTenant/tenant_list.php?apicall=";

    private static final String ACTIVE_TENANT_DETAILS_LIST = "https://backend.example/portal/admin/AddNewTenant/filter_active_deactive_tenant_list.php?apicall=";
    /**
     * Status-filtered endpoints used by activeTenant and deactiveTenant, which post only
     * society_id, so the selected wing is not applied to these lists.
     */
    public static final String GET_ACTIVE_TENANT_DETAILS_LIST = "https://backend.example/portal/admin/AddNewTenant/filter_active_deactive_tenant_list.php?apicall=active";
    public static final String GET_DEACTIVE_TENANT_DETAILS_LIST = "https://backend.example/portal/admin/AddNewTenant/filter_active_deactive_tenant_list.php?apicall=deactive";
    /**
     * Read from the "sharedpreference_admin" preferences in onCreateView and posted with the list,
     * wing, suggestion and search requests; it is null if that key was never stored.
     */
    private String society_id;
    /**
     * Intent extra keys shared by the three details activities; EXTRA_MOBILENUMBER is also the key
     * read back from the deactive screen's result in onActivityResult.
     */
    public static final String EXTRA_USER_ID="userId";

    public static final String EXTRA_URL="imageUrl";
    public static final String EXTRA_FIRSTNAME = "firstName";
    public static final String EXTRA_LASTNAME = "lastName";
    public static final String EXTRA_FLATNUMBER = "flatNumber";
    public static final String EXTRA_MOBILENUMBER = "mobileNumber";
    public static final String EXTRA_VEHICLENUMBER = "vehicleNumber";
    public static final String EXTRA_ADHAARNUMBER = "adhaarNumber";
    public static final String EXTRA_EMAIL = "email";

    public static final String EXTRA_URL_ID_PROOF="imageUrlIdProof";
    private static final String WING_NAME_URL = "http://backend.example/portal/security/get_wing_name.php";
    /**
     * Wing picker; its entries are wingListNew, and selecting one sets wing_id and reloads the
     * list.
     */
    SearchableSpinner spinner_wing_list;
    /**
     * Wing names in server order followed by a final "All" entry appended in get_wing_name.
     */
    ArrayList<String> wingListNew;
    /**
     * Wing id and name pairs added in the same loop as wingListNew, so for a given response the
     * index of a real wing in the spinner is its index here.
     */
    ArrayList<SpinnerWingModel> wing_list;
    /**
     * Wing filter posted by AllTenantList; "0" stands for all wings and is the value until a real
     * wing is picked.
     */
    private String wing_id = "0";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so the framework calls onCreateOptionsMenu, which adds the search box and the
        // status filter items.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


//Inflate the layout for this fragment
        View rootView =
                inflater.inflate(R.layout.fragment_admin_tenant_list, container, false);
        // society_id must be read here, before loadData below, because every request built
        // afterwards puts it in its POST parameters.
        SharedPreferences sharedPreferences1=getContext().getSharedPreferences("sharedpreference_admin",Context.MODE_PRIVATE);
        society_id = sharedPreferences1.getString("society_id",null);
        Log.e(TAG, "onCreate: society_id"+society_id );
        recyclerView = rootView.findViewById(R.id.recyclerview_data);
        recyclerView.setHasFixedSize(true);
        // A vertical linear list; the adapter itself is only attached once a list response
        // arrives.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        tenantList = new ArrayList<>();
        suggestionList = new ArrayList<>();
        wing_list = new ArrayList<>();
        wingListNew = new ArrayList<>();

        spinner_wing_list = rootView.findViewById(R.id.spinner_admin_tenant_wing_name);
        spinner_wing_list.setTitle("Select Wing");
        spinner_wing_list.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {

                // the last entry is "All", which maps to wing id 0
                if (wingListNew.size() - 1 > position) {

                    // With wings A and B the spinner holds [A, B, All] and size minus one is 2, so
                    // positions 0 and 1 take their ids from wing_list while position 2, the "All"
                    // entry, falls to the else branch.
                    wing_id = String.valueOf(wing_list.get(position).getId());
                    Log.e(TAG, "onItemClick:wing_id" + wing_id);
                    AllTenantList();

                } else {
                    // Resetting to "0" makes the next AllTenantList request cover every wing of
                    // the society.
                    wing_id = "0";
                    AllTenantList();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Loads at view creation when the fragment is already visible; setUserVisibleHint covers
        // the case where it becomes visible later.
        if (getUserVisibleHint()) {
            loadData();
        }

        return rootView;
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // isResumed keeps loadData from running when the visibility hint arrives before
        // onCreateView has built the list, the spinner and the fields the responses write into.
        if (isVisibleToUser && isResumed()) {

            loadData();
        }
    }
    /**
     * Starts three requests whose responses may arrive in any order; each one fills its own
     * structures, so no response depends on another.
     */
    private void loadData() {
        LayoutInflater inflater=getLayoutInflater();
        // Offline, nothing is requested and only the custom no-connection toast is shown; the
        // screen keeps whatever it showed before.
        if (AppStatus.getInstance(getContext()).isOnline()) {
            getSuggestionData(AUTOSEARCH_URL);
            AllTenantList();
            getWingName(WING_NAME_URL);
        } else {

            // Inflates the toast layout with the activity's toast root view as parent, which the
            // layout needs to resolve its parameters.
            View layout = inflater.inflate(R.layout.no_internet_connection_toast,(ViewGroup) getActivity().findViewById(R.id.toast_layout_root));

            Toast toast = new Toast(getContext());
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setView(layout);
            toast.show();

        }



    }
    /**
     * Posts society_id and expects a bare JSON array of wings, which get_wing_name turns into
     * spinner entries.
     */
    private void getWingName(String wingnameUrl) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, wingnameUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // A late response after the fragment is detached is dropped, because building the
                // spinner adapter needs a Context.
                if (!isAdded()) return;
                Log.e(TAG, "onResponse: " + response);
                // Old names are removed before parsing so a reload does not repeat them in the
                // spinner.
                wingListNew.clear();
                try {
                    //converting the string to json array object
                    JSONArray jsonArray = new JSONArray(response);
                    //calling method to parse json array
                    get_wing_name(jsonArray);
                } catch (
                        JSONException e) {
                    // A response that is not a JSON array is only logged; get_wing_name is not
                    // called and no new adapter is set.
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e(TAG, "Login Error: " + volleyError.getMessage());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                //Adding the parameters to the request
                Map<String, String> params = new HashMap<>();
                params.put("society_id", society_id);
                return params;
            }
        };


        //adding the request to volley
        AppSingleton.getInstance(getContext()).addToRequestQueue(stringRequest, "fetch");
    }

    /**
     * Each element must carry wing_name and wing_id; an element missing either is logged and the
     * loop moves on, though a name read before a missing id has already been added to wingListNew.
     */
    private void get_wing_name(JSONArray jsonArray) {
        //traversing through all the object
        for (int i = 0; i < jsonArray.length(); i++) {

            //getting wing object from json array
            JSONObject jsonObject = null;
            try {

                jsonObject = jsonArray.getJSONObject(i);
                wingListNew.add(jsonObject.getString("wing_name"));
                wing_list.add(new SpinnerWingModel(jsonObject.getInt("wing_id"),jsonObject.getString("wing_name")));
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        try {

            // Adding at index size() appends, so "All" is always the last entry; the selection
            // listener relies on that position to map it to wing id 0.
            wingListNew.add(wingListNew.size(), "All");
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }

        // The adapter is built over wingListNew itself, so the spinner shows exactly the names
        // parsed above plus "All".
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_dropdown_item, wingListNew);

        spinner_wing_list.setAdapter(arrayAdapter);


    }
    /**
     * Fetches the tenant list for society_id and the current wing_id; called on first load, on
     * wing selection, from the "all tenants" menu item and after a delete.
     */
    private void AllTenantList() {
        StringRequest request = new StringRequest(Request.Method.POST, GET_TENANT_LIST_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                // Stops before touching the dialog, the list or the RecyclerView if the fragment
                // has been detached.
                if (!isAdded()) return;
                Log.e(TAG, "onResponse: tenant list" + response);
                // Clearing first means a failed parse leaves tenantList empty rather than holding
                // stale rows mixed with new ones.
                tenantList.clear();
                progressDialog.dismiss();
                try {
                    JSONObject obj = new JSONObject(response);
                    JSONArray jsonArray=obj.getJSONArray("success");
                    System.out.println(jsonArray);
                    // An empty "success" array shows the "no records" toast; the loop then adds
                    // nothing and an empty adapter is still installed, which clears the rows on
                    // screen.
                    if (jsonArray.length() <= 0)
                        showToastFromBackground();



                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject o = jsonArray.getJSONObject(i);

                        // Every element must carry all twelve keys; one missing key throws, the
                        // catch below skips the adapter step, and the rows already parsed stay
                        // only in tenantList.
                        TenantModel tenant = new TenantModel(o.getInt("user_id"),
                                o.getString("profile_pic"),
                                o.getString("first_name"),
                                o.getString("last_name"),
                                o.getString("flat_no"),
                                o.getString("mobile_number"),
                                o.getString("vehicle_no"),
                                o.getString("adhaar_no"),
                                o.getString("email"),
                                o.getString("status"),
                                o.getString("wing_name"),
                                o.getString("document_pic")
                        );

                        tenantList.add(tenant);
                    }
                    // A new adapter is built for each response and given this fragment as
                    // listener, so row taps reach OnItemClick with positions into the list just
                    // built.
                    TenantAdapter mAdapter = new TenantAdapter(getContext(), tenantList);
                    mAdapter.setOnItemClickListener(AdminTenantListFragment.this);
                    mAdapter.notifyDataSetChanged();
                    recyclerView.setAdapter(mAdapter);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Second dismiss of the same dialog; dismissing a dialog that is no longer showing
                // has no effect.
                progressDialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                progressDialog.dismiss();

                error.printStackTrace();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("society_id", society_id);
                params.put("wing_id",wing_id);
                return params;
            }
        };
        // Queued on a freshly created request queue rather than the AppSingleton queue used by the
        // other requests.
        Volley.newRequestQueue(getContext()).add(request);

        // The old dialog is dismissed before the field is overwritten, so a quick second reload
        // does not leave an earlier dialog on screen with no reference to it.
        if (progressDialog != null) progressDialog.dismiss();
        // Created after queueing; Volley delivers responses on the main thread, which is busy with
        // this method, so the response handler always finds this dialog in the field.
        progressDialog = new ProgressDialog(getContext(),R.style.MyAlertDialogStyle);
        progressDialog.setMessage("Downloading tenant list...");
        progressDialog.show();
        // A cancelable dialog can be closed with back; the request keeps running and its response
        // still replaces the list.
        progressDialog.setCancelable(true);

    }

    /**
     * Posts society_id and expects a JSON array of tenants whose names, mobile numbers and flats
     * become search suggestions.
     */
    private void getSuggestionData(String autosearchUrl) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, autosearchUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e(TAG, "onResponse:response  " + response);
                suggestionList.clear();
                try {
                    //converting the string to json array object
                    JSONArray jsonArray = new JSONArray(response);
                    //calling method to parse json array
                    getMobileNumber(jsonArray);
                } catch (
                        JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {


                Log.e(TAG, "Login Error: " + volleyError.getMessage());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                //Adding the parameters to the request
                Map<String, String> params = new HashMap<>();
                // society_id is the only filter, so suggestions cover the whole society regardless
                // of the selected wing.
                params.put("society_id", society_id);
                return params;
            }
        };


        //adding the request to volley
        AppSingleton.getInstance(getContext()).addToRequestQueue(stringRequest, "fetch");
    }


    /**
     * Adds four strings per tenant in a fixed order; two tenants therefore give eight suggestions,
     * and a tenant missing a later key keeps the strings added before the exception.
     */
    private void getMobileNumber(JSONArray jsonArray) {


        //traversing through all the object
        for (int i = 0; i < jsonArray.length(); i++) {

            //getting tenant object from json array
            JSONObject jsonObject = null;
            try {
                jsonObject = jsonArray.getJSONObject(i);
                //adding the search suggestions of this tenant
                suggestionList.add(jsonObject.getString("mobile_number"));
                suggestionList.add(jsonObject.getString("first_name"));
                suggestionList.add(jsonObject.getString("last_name"));
                suggestionList.add(jsonObject.getString("flat_no"));
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }
    @Override
    @SuppressLint("RestrictedApi")
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu resource holds the search item and the three list filter items handled in
        // onOptionsItemSelected.
        getActivity().getMenuInflater().inflate(R.menu.tenant, menu);
        final MenuItem searchTenant = menu.findItem(R.id.search_tenant);
        final SearchView searchView = (SearchView) searchTenant.getActionView();
        searchView.setQueryHint("Search by name,mobile,flat");
        // Swaps the collapsed search button's icon for the app's own drawable.
        ImageView searchViewIcon =
                searchView.findViewById(R.id.search_button);

        //this is what you set your icon as
        searchViewIcon.
                setImageResource(R.drawable.search);

        // The text field inside the SearchView; it is an AutoCompleteTextView, which is what lets
        // it show the suggestion dropdown.
        final  SearchView.SearchAutoComplete searchAutoComplete = searchView.findViewById(R.id.search_src_text);
        if (null != searchAutoComplete) {
            searchAutoComplete.setDropDownBackgroundDrawable(getResources().getDrawable(R.drawable.abc_popup_background_mtrl_mult));
        }

        Log.e(TAG, "onCreateOptionsMenu: "+suggestionList );
        // The suggestion adapter reads suggestionList at the time the menu is created.
        ArrayAdapter<String> autoComplete = new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, suggestionList);

        searchAutoComplete.setAdapter(autoComplete);
        // Suggestions start after one typed character.
        searchAutoComplete.setThreshold(1);

        searchAutoComplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The chosen suggestion may be a name or a flat number as well as a mobile number;
                // getMobileData sends it under "mobile" either way.
                String queryString = (String) adapterView.getItemAtPosition(i);
                searchAutoComplete.setText("" + queryString);


                if (AppStatus.getInstance(getContext()).isOnline()) {

                    // The search runs first, then the query is cleared and the SearchView
                    // collapses and loses focus so the results list is visible.
                    getMobileData(queryString);
                    searchView.setQuery("", false);
                    searchView.setIconified(true);
                    searchView.clearFocus();
                } else {

                    LayoutInflater inflater = getLayoutInflater();
                    // This path inflates against the fragment's own view, while loadData uses the
                    // activity's view to find the toast root.
                    View layout = inflater.inflate(R.layout.no_internet_connection_toast, (ViewGroup) getView().findViewById(R.id.toast_layout_root));
                    Toast toast = new Toast(getContext());
                    toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                    toast.setDuration(Toast.LENGTH_SHORT);
                    toast.setView(layout);
                    toast.show();
                }

            }
        });
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {

                if (AppStatus.getInstance(getContext()).isOnline()) {

                    // Typed queries follow the same path as a picked suggestion: search online,
                    // then collapse the search box.
                    getMobileData(query);
                    searchView.setQuery("", false);
                    searchView.setIconified(true);
                    searchView.clearFocus();
                } else {

                    LayoutInflater inflater = getLayoutInflater();
                    View layout = inflater.inflate(R.layout.no_internet_connection_toast, (ViewGroup) getView().findViewById(R.id.toast_layout_root));
                    Toast toast = new Toast(getContext());
                    toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                    toast.setDuration(Toast.LENGTH_SHORT);
                    toast.setView(layout);
                    toast.show();
                }

                // Returning false lets SearchView carry on with its default submit handling after
                // the search is sent.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Typing does not filter the list; only the suggestion dropdown reacts until a
                // query is submitted or picked.
                return false;
            }
        });

        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                return false;
            }
        });
        super.onCreateOptionsMenu(menu, inflater);
    }


    /**
     * Replaces the list with the server's matches for queryString in this society; wing_id is not
     * sent and not changed, so the next wing-based reload uses the previous wing.
     */
    private void getMobileData(String queryString) {
        StringRequest request = new StringRequest(Request.Method.POST, GET_TENANT_DETAILS_MOBILE_NUMBER_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (!isAdded()) return;
                Log.e(TAG, "onResponse: " + response);


                // The dialog is dismissed once here; the parse below is the same as in
                // AllTenantList, including the "no records" toast on an empty array.
                progressDialog.dismiss();
                tenantList.clear();
                try {
                    JSONObject obj = new JSONObject(response);
                    JSONArray jsonArray=obj.getJSONArray("success");
                    System.out.println(jsonArray);
                    if (jsonArray.length() <= 0)
                        showToastFromBackground();



                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject o = jsonArray.getJSONObject(i);

                        TenantModel tenant = new TenantModel(o.getInt("user_id"),
                                o.getString("profile_pic"),
                                o.getString("first_name"),
                                o.getString("last_name"),
                                o.getString("flat_no"),
                                o.getString("mobile_number"),
                                o.getString("vehicle_no"),
                                o.getString("adhaar_no"),
                                o.getString("email"),
                                o.getString("status"),
                                o.getString("wing_name"),
                                o.getString("document_pic")
                        );

                        tenantList.add(tenant);
                    }
                    TenantAdapter mAdapter = new TenantAdapter(getContext(), tenantList);
                    mAdapter.setOnItemClickListener(AdminTenantListFragment.this);
                    mAdapter.notifyDataSetChanged();
                    recyclerView.setAdapter(mAdapter);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // On failure the dialog is closed and the previous rows stay, because tenantList
                // is only cleared in the success handler.
                progressDialog.dismiss();
                error.printStackTrace();

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("mobile", queryString);
                params.put("society_id", society_id);
                return params;
            }
        };
        Volley.newRequestQueue(getContext()).add(request);

        // The dialog is assigned after queueing for the same reason as in AllTenantList: the
        // response cannot run before this method returns.
        progressDialog = new ProgressDialog(getContext(),R.style.MyAlertDialogStyle);
        progressDialog.setMessage("Loading tenant list...");
        progressDialog.show();
        progressDialog.setCancelable(true);


    }

    /**
     * Loads only tenants the server reports as active, for the whole society.
     */
    private void activeTenant() {

        StringRequest request = new StringRequest(Request.Method.POST, GET_ACTIVE_TENANT_DETAILS_LIST, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (!isAdded()) return;
                // Same rebuild sequence as AllTenantList: clear, parse "success", toast on empty,
                // then a fresh adapter wired to this fragment.
                tenantList.clear();
                progressDialog.dismiss();
                try {
                    JSONObject obj = new JSONObject(response);
                    JSONArray jsonArray=obj.getJSONArray("success");
                    System.out.println(jsonArray);
                    if (jsonArray.length() <= 0)
                        showToastFromBackground();



                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject o = jsonArray.getJSONObject(i);

                        TenantModel tenant = new TenantModel(o.getInt("user_id"),
                                o.getString("profile_pic"),
                                o.getString("first_name"),
                                o.getString("last_name"),
                                o.getString("flat_no"),
                                o.getString("mobile_number"),
                                o.getString("vehicle_no"),
                                o.getString("adhaar_no"),
                                o.getString("email"),
                                o.getString("status"),
                                o.getString("wing_name"),
                                o.getString("document_pic")
                        );

                        tenantList.add(tenant);
                    }
                    TenantAdapter mAdapter = new TenantAdapter(getContext(), tenantList);
                    mAdapter.setOnItemClickListener(AdminTenantListFragment.this);
                    mAdapter.notifyDataSetChanged();
                    recyclerView.setAdapter(mAdapter);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                progressDialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // The dialog is dismissed before the detach check, then the error message is shown
                // only while the fragment is attached.
                progressDialog.dismiss();
                if (!isAdded()) return;
                Toast.makeText(getContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("society_id", society_id);
                return params;
            }
        };
        Volley.newRequestQueue(getContext()).add(request);

        progressDialog = new ProgressDialog(getContext(),R.style.MyAlertDialogStyle);
        progressDialog.setMessage("Searching active tenant list...");
        progressDialog.setCancelable(true);
        progressDialog.show();
    }



    /**
     * Loads only tenants the server reports as deactive, for the whole society, using the same
     * parse and adapter steps as the other list requests.
     */
    private void deactiveTenant() {
        StringRequest request = new StringRequest(Request.Method.POST, GET_DEACTIVE_TENANT_DETAILS_LIST, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (!isAdded()) return;
                tenantList.clear();
                progressDialog.dismiss();
                try {
                    JSONObject obj = new JSONObject(response);
                    JSONArray jsonArray=obj.getJSONArray("success");
                    System.out.println(jsonArray);
                    if (jsonArray.length() <= 0)
                        showToastFromBackground();



                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject o = jsonArray.getJSONObject(i);

                        TenantModel tenant = new TenantModel(o.getInt("user_id"),
                                o.getString("profile_pic"),
                                o.getString("first_name"),
                                o.getString("last_name"),
                                o.getString("flat_no"),
                                o.getString("mobile_number"),
                                o.getString("vehicle_no"),
                                o.getString("adhaar_no"),
                                o.getString("email"),
                                o.getString("status"),
                                o.getString("wing_name"),
                                o.getString("document_pic")
                        );

                        tenantList.add(tenant);
                    }
                    TenantAdapter mAdapter = new TenantAdapter(getContext(), tenantList);
                    mAdapter.setOnItemClickListener(AdminTenantListFragment.this);
                    mAdapter.notifyDataSetChanged();
                    recyclerView.setAdapter(mAdapter);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                progressDialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // On error the dialog is closed and the current rows are kept.
                progressDialog.dismiss();
                error.printStackTrace();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("society_id", society_id);
                return params;
            }
        };
        Volley.newRequestQueue(getContext()).add(request);

        progressDialog = new ProgressDialog(getContext(),R.style.MyAlertDialogStyle);
        progressDialog.setMessage("Searching deactive tenants...");
        progressDialog.setCancelable(true);
        progressDialog.show();
    }

    /**
     * Picks the details screen from the tapped tenant's status string; the three branches pass the
     * same extras, and a status other than "pending", "active" or "deactive" opens nothing.
     */
    @Override
    public void OnItemClick(int position) {

        Log.e(TAG, "OnItemClick: "+position );
        // The position comes from the adapter built on the latest response, which wraps this same
        // tenantList.
        TenantModel clickedItem = tenantList.get(position);
        String clickedItemStatus = clickedItem.getStatus();
        // String comparison is exact and case-sensitive, so "Pending" would match no branch.
        if (clickedItemStatus.equals("pending")){
            String imageUrl = clickedItem.getImage();
            String image_Url_idProof = clickedItem.getId_proof_pic();
            String userId = String.valueOf(clickedItem.getId());
            Log.e(TAG, "OnItemClick:image Url " + imageUrl);
            Intent intent=new Intent(getContext(), ShowTenantDetailsActivity.class);
            intent.putExtra(EXTRA_USER_ID,userId);
            intent.putExtra(EXTRA_URL,imageUrl);
            intent.putExtra(EXTRA_FIRSTNAME,clickedItem.getFirst_name());
            intent.putExtra(EXTRA_LASTNAME,clickedItem.getLast_name());
            intent.putExtra(EXTRA_FLATNUMBER,clickedItem.getFlat_number());
            intent.putExtra(EXTRA_MOBILENUMBER,clickedItem.getMobile_number());
            intent.putExtra(EXTRA_VEHICLENUMBER,clickedItem.getVehicle_number());
            intent.putExtra(EXTRA_ADHAARNUMBER,clickedItem.getAdhaar_card());
            intent.putExtra(EXTRA_EMAIL,clickedItem.getEmail_id());
            intent.putExtra(EXTRA_URL_ID_PROOF,image_Url_idProof);
            // Pending tenants open without a result request, so nothing comes back to this
            // fragment.
            startActivity(intent);

        }
        if (clickedItemStatus.equals("active")){
            String imageUrl = clickedItem.getImage();
            String image_Url_idProof = clickedItem.getId_proof_pic();
            Log.e(TAG, "OnItemClick:image Url " + imageUrl);
            String userId = String.valueOf(clickedItem.getId());
            Intent intent=new Intent(getContext(), ShowActiveTenantDetailsActivity.class);
            intent.putExtra(EXTRA_USER_ID,userId);
            intent.putExtra(EXTRA_URL,imageUrl);
            intent.putExtra(EXTRA_FIRSTNAME,clickedItem.getFirst_name());
            intent.putExtra(EXTRA_LASTNAME,clickedItem.getLast_name());
            intent.putExtra(EXTRA_FLATNUMBER,clickedItem.getFlat_number());
            intent.putExtra(EXTRA_MOBILENUMBER,clickedItem.getMobile_number());
            intent.putExtra(EXTRA_VEHICLENUMBER,clickedItem.getVehicle_number());
            intent.putExtra(EXTRA_ADHAARNUMBER,clickedItem.getAdhaar_card());
            intent.putExtra(EXTRA_EMAIL,clickedItem.getEmail_id());
            intent.putExtra(EXTRA_URL_ID_PROOF,image_Url_idProof);
            // Active tenants also open without a result request.
            startActivity(intent);
        }
        if (clickedItemStatus.equals("deactive")){
            String imageUrl = clickedItem.getImage();
            String image_Url_idProof = clickedItem.getId_proof_pic();
            Log.e(TAG, "OnItemClick:image Url " + imageUrl);
            String userId = String.valueOf(clickedItem.getId());
            Intent intent = new Intent(getContext(), ShowDeactiveTenantDetailsActivity.class);
            intent.putExtra(EXTRA_USER_ID, userId);

            intent.putExtra(EXTRA_URL,imageUrl);
            intent.putExtra(EXTRA_FIRSTNAME,clickedItem.getFirst_name());
            intent.putExtra(EXTRA_LASTNAME,clickedItem.getLast_name());
            intent.putExtra(EXTRA_FLATNUMBER,clickedItem.getFlat_number());
            intent.putExtra(EXTRA_MOBILENUMBER,clickedItem.getMobile_number());
            intent.putExtra(EXTRA_VEHICLENUMBER,clickedItem.getVehicle_number());
            intent.putExtra(EXTRA_ADHAARNUMBER,clickedItem.getAdhaar_card());
            intent.putExtra(EXTRA_EMAIL,clickedItem.getEmail_id());
            intent.putExtra(EXTRA_URL_ID_PROOF,image_Url_idProof);
            // Request code 1 pairs this launch with onActivityResult, the only way a delete is
            // started from this screen.
            startActivityForResult(intent, 1);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result from the deactive screen triggers a delete; a cancelled screen
        // or a missing Intent leaves the list alone.
        super.onActivityResult(requestCode, resultCode, data);
        // the deactivated tenant's screen returns the mobile number of a tenant to delete
        if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null) {
            // The mobile number comes from the returned Intent, not from tenantList, so it is
            // whatever the details screen put under EXTRA_MOBILENUMBER.
            deleteTenant(data.getStringExtra(EXTRA_MOBILENUMBER));
        }
    }


    /**
     * Asks the server to delete the tenant with this mobile number and, on any non-error response,
     * shows a success toast and reloads the list.
     */
    private  void deleteTenant(final String mobileNumber){
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL_DELETE_TENANT, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The toast needs getView and a Context, so a response after detach is ignored.
                if (!isAdded()) return;
                //displaying the success toast
                LayoutInflater inflater = getLayoutInflater();
                View layout = inflater.inflate(R.layout.toast,
                        (ViewGroup) getView().findViewById(R.id.toast_layout_root));

                TextView text = layout.findViewById(R.id.text);
                text.setText("Tenant deleted Successfully");

                Toast toast = new Toast(getContext());
                toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.setView(layout);
                toast.show();
                // The reload uses the current wing_id, so the list comes back in the wing view
                // selected before the delete.
                AllTenantList();
            }}, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                //displaying the error in toast if occurrs
                if (!isAdded()) return;
                // Volley's error message may be empty, in which case the toast carries no text.
                Toast.makeText(getContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }) {


            @Override
            protected Map<String, String> getParams() {
                //creating parameters for the post request
                Map<String, String> parameters = new HashMap<>();
                //adding parameters to the request

                parameters.put("mobile", mobileNumber);
                return parameters;
            }
        };

        // Sent through the shared AppSingleton queue under the "fetch" tag, like the wing and
        // suggestion requests.
        AppSingleton.getInstance(getContext()).addToRequestQueue(stringRequest, "fetch");




    }

    /**
     * Online, each filter item starts its request and home closes the activity; offline, home
     * still closes it and every other item only shows the no-connection toast.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (AppStatus.getInstance(getContext()).isOnline()) {
            if (id == R.id.item_active_tenant_list) {

                activeTenant();
            } else if (id == R.id.item_deactive_tenant_list) {

                deactiveTenant();
            } else if (id == R.id.item_tenant_list) {
                AllTenantList();
            }
            else if (item.getItemId() == android.R.id.home) {

                getActivity().finish();

            }
        } else {

            if (item.getItemId() == android.R.id.home) {

                getActivity().finish();

            } else {
                LayoutInflater inflater = getLayoutInflater();
                View layout = inflater.inflate(R.layout.no_internet_connection_toast, (ViewGroup) getView().findViewById(R.id.toast_layout_root));

                Toast toast = new Toast(getContext());
                toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.setView(layout);
                toast.show();

            }

        }
        // Returns the superclass result in every branch, so this method never reports an item as
        // consumed itself.
        return super.onOptionsItemSelected(item);
    }
    /**
     * Remembers the last "no records" toast so that several empty responses arriving close
     * together show one toast, not a stack of them.
     */
    private Toast toast = null;
    /**
     * Called from the list handlers when the "success" array is empty; it inflates the shared
     * toast layout with the no-records text.
     */
    private void showToastFromBackground() {

        // Skipped while a previous no-records toast is still on screen, so for example three
        // requests that all come back empty within a second show one toast.
        if (isToastNotRunning()) {
            LayoutInflater inflater = getLayoutInflater();
            View layout = inflater.inflate(R.layout.toast,
                    (ViewGroup) getView().findViewById(R.id.toast_layout_root));

            TextView text = layout.findViewById(R.id.text);
            text.setText(R.string.no_records_found);

            toast = new Toast(getContext());
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setView(layout);
            toast.show();
        }
    }

    /**
     * @return true if toast is not present
     */

    private boolean isToastNotRunning() {
        // The first call finds toast null and shows one; afterwards a toast counts as running
        // while its view's window is visible, and once it is gone a new one may be shown.
        return toast == null || toast.getView().getWindowVisibility() != View.VISIBLE;
    }
}
