/*
 * Loads the notices sent with status yes for the current owner's society, wing, mobile number and
 * flat, and lists them in a RecyclerView. Loading begins when the fragment is visible: at view
 * creation if the visibility hint is already set, or later when the hint turns true while resumed.
 * One POST through Volley fills the shared model list and attaches a fresh adapter, with a
 * blocking progress dialog shown meanwhile. Row clicks reach this fragment through the adapter's
 * listener and open the details activity with the clicked notice's extras.
 */
package com.cynenix.visitor.Owner.NoticeBoard;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.cynenix.visitor.Admin.NoticeBoard.ViewNoticeDetailsActivity;
import com.cynenix.visitor.R;
import com.cynenix.visitor.util.AppStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AcknowledgedNoticesListFragment extends Fragment implements UserNoticeBoardAdapter.OnItemClickListener{

    private String TAG = this.getClass().getSimpleName();
    RecyclerView recyclerView;
    private static final String URL_LOAD_NOTICE_BOARD_LIST = "https://api.example/bhagwan/admin/user_notice_board_list.php";
    /**
     * Shared by the response handler, which refills it, and the click handlers, which index it by
     * adapter position.
     */
    List<UserNoticeBoardModel> noticeBoardModelList;
    ProgressDialog progressDialog;
    private String user_mobile,user_flat_number,society_id,wing_id;
    /**
     * Intent extra keys read by the details screen. Both click handlers put the title, description
     * and both dates under them.
     */
    public static final String EXTRA_ID = "notice_id";
    public static final String EXTRA_TITLE = "notice_title";
    public static final String EXTRA_DESCRIPTION = "notice_description";
    public static final String EXTRA_FROM_DATE = "notice_from_date";
    public static final String EXTRA_TO_DATE = "notice_to_date";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call, onOptionsItemSelected would not receive the toolbar home press.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView =  inflater.inflate(R.layout.fragment_acknowledged_notices_list, container, false);


        // Identity values come from three preference files and are null if never saved. They are
        // read once per view creation and sent as request parameters.
        SharedPreferences sharedPreferences2 = getContext().getSharedPreferences("sharedpreference", Context.MODE_PRIVATE);
        user_mobile = sharedPreferences2.getString("mobilenumber", null);
        Log.e(TAG,"onCreate: user mobile"+user_mobile);

        SharedPreferences sharedPreferences = getContext().getSharedPreferences("sharedpreference_owner", Context.MODE_PRIVATE);
        society_id = sharedPreferences.getString("society_id",null);
        wing_id = sharedPreferences.getString("wing_id",null);

        SharedPreferences sharedPreferences1 = getContext().getSharedPreferences("sharedpreferencesflat", Context.MODE_PRIVATE);
        user_flat_number = sharedPreferences1.getString("flat",null);

        noticeBoardModelList = new ArrayList<>();

        recyclerView = rootView.findViewById(R.id.notice_board_recyclerview);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // This covers a fragment that is already visible when its view is created.
        // setUserVisibleHint covers a fragment that becomes visible later; its isResumed check
        // skips calls that arrive before the view exists, because loadData needs getView for the
        // offline toast.
        if (getUserVisibleHint()) {
            loadData();
        }
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isResumed()) {
            loadData();
        }
    }

    /**
     * When online, the list is fetched. When offline, a custom toast is inflated against this
     * fragment's view and nothing is requested.
     */
    private void loadData() {
        if (AppStatus.getInstance(getContext()).isOnline()) {
            //Call get notice board list
            getNoticeboardList();
        } else {
            LayoutInflater inflater = getLayoutInflater();
            View layout = inflater.inflate(R.layout.no_internet_connection_toast,
                    (ViewGroup) getView().findViewById(R.id.toast_layout_root));
            Toast toast = new Toast(getContext());
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setView(layout);
            toast.show();
        }
    }

    /**
     * Each call builds a new request queue and request. The response callbacks run after this
     * method has created and shown the progress dialog, so each dismiss finds it set.
     */
    private void getNoticeboardList() {

        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL_LOAD_NOTICE_BOARD_LIST, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                // Clearing first makes a reload replace the earlier records instead of appending
                // to them.
                noticeBoardModelList.clear();

                try {

                    Log.e(TAG,"onResponse: notice list"+response);
                    JSONObject jsonObject = new JSONObject(response);

                    JSONArray array1 = jsonObject.getJSONArray("response");
                    // An empty array dismisses the dialog and shows a no-records toast. A missing
                    // key or field throws JSONException, which skips the remaining records.
                    if (array1.length()>0){
                        progressDialog.dismiss();
                        System.out.println(array1);
                        for (int i = 0; i<array1.length();i++){
                            JSONObject object = array1.getJSONObject(i);
                            UserNoticeBoardModel noticeBoardModel = new UserNoticeBoardModel(
                                    object.getInt("notice_id"),
                                    object.getString("notice_title"),
                                    object.getString("notice_message"),
                                    object.getString("from_date"),
                                    object.getString("to_date"),
                                    object.getString("notice_status"),
                                    object.getString("created_id")
                            );

                            noticeBoardModelList.add(noticeBoardModel);
                        }
                        // A new adapter over the same list is created on each successful load, and
                        // this fragment is registered as its listener so clicks return here.
                        UserNoticeBoardAdapter adapter = new UserNoticeBoardAdapter(getContext(),noticeBoardModelList);
                        adapter.OnItemClickListener(AcknowledgedNoticesListFragment.this);
                        adapter.notifyDataSetChanged();
                        recyclerView.setAdapter(adapter);

                    } else {
                        progressDialog.dismiss();
                        LayoutInflater inflater = getLayoutInflater();

                        View layout = inflater.inflate(R.layout.toast,
                                (ViewGroup)getView().findViewById(R.id.toast_layout_root));

                        TextView textView = layout.findViewById(R.id.text);
                        textView.setText(R.string.no_records_found);

                        Toast toast = new Toast(getContext());
                        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                        toast.setDuration(Toast.LENGTH_SHORT);
                        toast.setView(layout);
                        toast.show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Dismissing again after either branch also closes the dialog when parsing threw;
                // dismissing an already closed dialog has no effect.
                progressDialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or server failures close the dialog and toast Volley's message, which
                // may be null.
                progressDialog.dismiss();
                Toast.makeText(getContext(),error.getMessage(), Toast.LENGTH_SHORT).show();

            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String,String> params = new HashMap<>();
                params.put("society_id",society_id);
                params.put("wing_id",wing_id);
                params.put("user_mobile_number",user_mobile);
                params.put("user_flat_number",user_flat_number);
                params.put("user_notice_status","yes");
                return params;
            }
        };
        Volley.newRequestQueue(getContext()).add(stringRequest);

        // The dialog is not cancelable, so only a response or an error callback closes it.
        progressDialog = new ProgressDialog(getContext(), R.style.MyAlertDialogStyle);
        progressDialog.setMessage("Loading notices list...");
        progressDialog.show();
        progressDialog.setCancelable(false);

    }


    @Override
    public void OnItemClick(int position) {
        Log.e(TAG,"OnItemClick: "+position);

        // The position comes from the adapter, which was built over this same list, so it indexes
        // the record shown in that row.
        UserNoticeBoardModel clickedItem = noticeBoardModelList.get(position);
        Intent detailIntent = new Intent(getContext(), ViewNoticeDetailsActivity.class);
        detailIntent.putExtra(EXTRA_TITLE,clickedItem.getNotice_titile());
        detailIntent.putExtra(EXTRA_DESCRIPTION,clickedItem.getNotice_description());
        detailIntent.putExtra(EXTRA_TO_DATE,clickedItem.getNotice_to_date());
        detailIntent.putExtra(EXTRA_FROM_DATE,clickedItem.getNotice_from_date());
        startActivity(detailIntent);
    }

    @Override
    public void OnClickViewNotice(int position) {
        Log.e(TAG,"OnItemClick: "+position);

        UserNoticeBoardModel clickedItem = noticeBoardModelList.get(position);
        Intent detailIntent = new Intent(getContext(), ViewNoticeDetailsActivity.class);
        detailIntent.putExtra(EXTRA_TITLE,clickedItem.getNotice_titile());
        detailIntent.putExtra(EXTRA_DESCRIPTION,clickedItem.getNotice_description());
        detailIntent.putExtra(EXTRA_TO_DATE,clickedItem.getNotice_to_date());
        detailIntent.putExtra(EXTRA_FROM_DATE,clickedItem.getNotice_from_date());
        startActivity(detailIntent);
    }

    @Override
    public void OnClickUpdateNotice(int position) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem Item) {

        // Home finishes the host activity; every other item falls through to the default handling.
        switch (Item.getItemId()){
            case android.R.id.home:
                getActivity().finish();
                break;
        }

        return super.onOptionsItemSelected(Item);
    }

}
