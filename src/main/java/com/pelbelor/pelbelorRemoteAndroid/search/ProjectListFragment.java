/*
 * Fetches the project list from the server's api/config endpoint on a worker thread, parses it
 * with Gson, filters it by the search text and shows it in a ListView. The worker writes projects
 * and filteredProjects, then sends message 200 to uiHandler, which refilters and rebinds the
 * adapter on the main thread. Loads start on the first onResume while projects is null, on
 * pull-to-refresh and every 15 minutes through r. Opening a project, by tap or by a pending
 * boilerId in PushDemoIntentService.boilerData, starts DetailActivity and records the project once
 * in the history table that HistoryFragment shows.
 */
package com.pelbelor.pelbelorRemoteAndroid.search;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelbelor.pelbelorRemoteAndroid.Activity.DetailActivity;
import com.pelbelor.pelbelorRemoteAndroid.DAO.CheckList;
import com.pelbelor.pelbelorRemoteAndroid.DAO.CheckListDao;
import com.pelbelor.pelbelorRemoteAndroid.DAO.DaoMaster;
import com.pelbelor.pelbelorRemoteAndroid.DAO.DaoSession;
import com.pelbelor.pelbelorRemoteAndroid.PelbelorRemoteApplication;
import com.pelbelor.pelbelorRemoteAndroid.HttpUtil;
import com.pelbelor.pelbelorRemoteAndroid.PushDemoIntentService;
import com.pelbelor.pelbelorRemoteAndroid.R;
import com.pelbelor.pelbelorRemoteAndroid.ServerUrls;
import com.pelbelor.pelbelorRemoteAndroid.UserSession;
import com.pelbelor.pelbelorRemoteAndroid.adapter.ProjectListAdapter;
import com.pelbelor.pelbelorRemoteAndroid.bean.ProjectDescription;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ProjectListFragment extends Fragment {
    /**
     * Full server list. It stays null until a load parses and is set back to null when a later
     * load fails, which makes the next onResume load again.
     */
    private List<ProjectDescription> projects;
    /**
     * What the list shows; click positions and openProject both index into it.
     */
    private List<ProjectDescription> filteredProjects;
    private ListView listView;
    private SwipeRefreshLayout refreshLayout;
    private ProjectListAdapter adapter;
    private SearchView searchView;

    /**
     * Current search text; the empty string shows every project.
     */
    private String query = "";

    /**
     * Handler() binds to the looper of the thread that builds the fragment; r runs on it.
     */
    private Handler handler = new Handler();
    // reloads the project list every 15 minutes
    Runnable r = new Runnable() {
        @Override
        public void run() {
            loadProjects();
            // Posting itself again keeps the cycle going until onDestroy removes r.
            handler.postDelayed(this, 15*60*1000);
        }
    };

    /**
     * Messages come from the worker thread and the search listener, and handling them here keeps
     * view changes off the worker thread. Case 100 clears the search focus; case 200 refilters and
     * rebinds the list.
     */
    Handler uiHandler = new Handler(){
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    searchView.clearFocus();
                    break;
                case 200:
                    System.out.println("refreshUI");
                    // Refilters from the full list, so a new query also reaches entries a previous
                    // query hid. projects must be non-null here, which both senders check first.
                    filteredProjects = filterProjects(projects,query);
                    adapter.setProjectList(filteredProjects);
                    listView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        };
    };

    /**
     * The HTTP call blocks, so it runs on a new thread; the fields it writes are read on the main
     * thread through uiHandler.
     */
    private void loadProjects(){
        new Thread() {
            @Override
            public void run() {
                System.out.println("getData");
                HttpUtil httpUtil = HttpUtil.getInstance();
                String response = httpUtil.get(ServerUrls.apiUrl + "api/config");
                System.out.println(response);

                Gson jsonParser = new Gson();
                // A reply that is no JSON counts as a failed load.
                try {
                    // Gson returns null for a null or empty response, so that case takes the
                    // failure branch, just as a parse error does.
                    projects = jsonParser.fromJson(response, new TypeToken<List<ProjectDescription>>() {}.getType());
                } catch (Exception e) {
                    e.printStackTrace();
                    projects = null;
                }
                if(projects != null){
                    // Filtered before openProject, which searches filteredProjects rather than
                    // projects. A failed load keeps the list shown and its filteredProjects.
                    filteredProjects = filterProjects(projects, query);
                    // A pending boilerId is removed before it is opened, so a later load or resume
                    // opens it only once. openProject looks it up in filteredProjects, so an
                    // active search that hides the project leaves it unopened.
                    if(PushDemoIntentService.boilerData != null && PushDemoIntentService.boilerData.containsKey("boilerId")){
                        int id = PushDemoIntentService.boilerData.get("boilerId");
                        PushDemoIntentService.boilerData.remove("boilerId");
                        openProject(id);
                    }
                    // Rebinds the list on the main thread with the freshly parsed data.
                    uiHandler.sendEmptyMessage(200);
                }else{
                    try {
                        // Delays the spinner stop by 2 seconds after a failed load.
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();

                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setMessage("列表获取失败，请重试。");
                        builder.setTitle("错误");
                        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.create().show();
                    }
                }
                // Runs after both branches, so the pull-to-refresh spinner stops whether or not
                // the load succeeded, and whether or not the activity is still there.
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                    }
                });
            }
        }.start();

    }

    /**
     * Inserts a new history row through the application's DAO session, not the fragment's own
     * daoSession. The arguments go to CheckList in the order title, subTitle, id, equipmentType.
     */
    private void saveHistory(String title, String subTitle, int id, int equipmentType){
        CheckList checkList = new CheckList(title, subTitle, id, equipmentType);
        ((PelbelorRemoteApplication)getActivity().getApplicationContext()).getDaoSession().getCheckListDao().insert(checkList);
    }

    private SQLiteDatabase database;
    private DaoSession daoSession;
    private DaoMaster daoMaster;
    /**
     * Opens a separate connection to notes-db for this fragment; database is closed in onDestroy.
     */
    private void initDatabase(){
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(getContext(), "notes-db", null);
        database = helper.getWritableDatabase();
        daoMaster = new DaoMaster(database);
        daoSession = daoMaster.newSession();
    }

    private CheckListDao getCheckListDao(){
        return daoSession.getCheckListDao();
    }

    // keeps the history at most 10 entries by deleting the oldest one
    private void trimHistory(){
        List<CheckList> list = ((PelbelorRemoteApplication)getActivity().getApplicationContext()).getDaoSession().getCheckListDao().loadAll();

        // With 10 rows stored, the first row loadAll returns is deleted, so the insert that
        // follows in openProject brings the count back to 10. With 9 or fewer rows, nothing is
        // deleted.
        if(list.size()>=10){
            ((PelbelorRemoteApplication)getActivity().getApplicationContext()).getDaoSession().getCheckListDao().queryBuilder().where(CheckListDao.Properties.Id.eq(list.get(0).getId())).buildDelete().executeDeleteWithoutDetachingEntities();
        }
    }

    /**
     * Looks the id up in filteredProjects, not projects, so an id that is absent or hidden by the
     * search does nothing.
     */
    private void openProject(int id){
        Intent intent;
        for(int i = 0; i< filteredProjects.size(); i++){
            if(id == filteredProjects.get(i).getId()){
                intent = new Intent(getActivity(), DetailActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("id", id);
                intent.putExtra("projectName", filteredProjects.get(i).getProjectName());

                intent.putExtra("equipmentType", filteredProjects.get(i).getEquipmentType());
                startActivity(intent);

                // Each project is recorded once; trimming runs before the insert, so the table
                // makes room first.
                if(!hasHistory(id)){
                    trimHistory();
                    saveHistory(filteredProjects.get(i).getProjectName(), filteredProjects.get(i).getMachineName(), filteredProjects.get(i).getId(), filteredProjects.get(i).getEquipmentType());

                }
                break;
            }
        }
    }

    /**
     * True when any stored row's Id column equals the given project id.
     */
    private Boolean hasHistory(int id){
        List<CheckList> list = ((PelbelorRemoteApplication)getActivity().getApplicationContext()).getDaoSession().getCheckListDao().queryBuilder().where(CheckListDao.Properties.Id.eq(id)).orderAsc(CheckListDao.Properties.Id).build().list();
        return list.size() > 0 ? true : false;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_list, container, false);

        return view;
    }

    /**
     * Splits key on single spaces, drops the empty pieces that runs of spaces leave, then returns
     * the union of projects matching any piece, in piece order. For "A  B" the split gives "A",
     * "", "B" and the empty piece is removed; projects matching A come first, then those matching
     * only B. The empty key returns the passed list itself, while a key of only spaces splits into
     * no pieces and returns an empty list.
     */
    public List<ProjectDescription> filterProjects(List<ProjectDescription> projects, String key){

        List<ProjectDescription> filteredProjects = new ArrayList<ProjectDescription>();

        String[] keys = key.split(" ");

        List<String> keyList = new ArrayList<String>(Arrays.asList(keys));

        for(int i = 0; i<keyList.size(); i++){
            if(keyList.get(i).replaceAll(" ","").equals("")){
                keyList.remove(i);
                // Stepping back keeps the next piece, which moved into slot i, from being skipped.
                i--;
            }
        }

        String filterKey[] = keyList.toArray(new String[keyList.size()]);

        if(key.equals("")) return projects;
        for(String item : filterKey){
            for(int i = 0; i < projects.size(); i++){
                // A project matches when either name contains any one key, and is listed once; the
                // comparison is case-sensitive.
                if((projects.get(i).getProjectName().contains(item) || projects.get(i).getMachineName().contains(item))
                        && !filteredProjects.contains(projects.get(i))){
                    filteredProjects.add(projects.get(i));
                }
            }
        }
        System.out.println("size" + filteredProjects.size() + "!");
        return filteredProjects;
    }

    /**
     * Wires the search box, list and pull-to-refresh, opens this fragment's database and creates
     * the adapter.
     */
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        searchView = (SearchView) view.findViewById(R.id.boil_search);
        searchView.setOnQueryTextListener(new QueryListener(searchView));
        listView = (ListView) view.findViewById(R.id.boil_list);

        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_boil_list);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                ((SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_boil_list)).setRefreshing(true);
                // Pull-to-refresh starts the same load as the timer, and loadProjects stops the
                // spinner when it finishes.
                loadProjects();
            }
        });
        searchView.setIconifiedByDefault(false);

        initDatabase();

        getCheckListDao();

        System.out.println("create");

        // The adapter starts empty; message 200 gives it filteredProjects and sets it on the list.
        adapter = new ProjectListAdapter(getActivity());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                System.out.println("Clicked");
                // index is a position in the shown list, which is filteredProjects as of the last
                // message 200.
                openProject(filteredProjects.get(index).getId());
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Pull-to-refresh stays enabled only while the first row sits flush with the
                // list's top, so pulling down mid-list scrolls instead. With no rows shown, it is
                // disabled.
                boolean enable = false;
                if(listView != null && listView.getChildCount() > 0){
                    // 检查第一项是否是第一行可见
                    boolean firstItemVisible = listView.getFirstVisiblePosition() == 0;
                    // 检查第一项的顶部是否到顶
                    boolean topOfFirstItemVisible = listView.getChildAt(0).getTop() == 0;
                    enable = firstItemVisible && topOfFirstItemVisible;
                }
                refreshLayout.setEnabled(enable);
            }
        });

        // The first timed reload comes 15 minutes after the view is created; the initial load is
        // done by onResume() while projects is null.
        handler.postDelayed(r, 15*60*1000);
    }

    /**
     * The logout item asks for confirmation, then clears the stored user and finishes the host
     * activity; other items go to the base class.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_logout) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("是否退出");
            builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    UserSession.getInstance().clearUser(getActivity());
                    getActivity().finish();
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The timed reload and this fragment's own database end with it.
        handler.removeCallbacks(r);
        database.close();
    }

    @Override
    public void onResume() {
        super.onResume();
        System.out.println("resume");
        // With no list yet, the load is posted to refreshLayout so the spinner is turned on from
        // the view's message queue. Otherwise a boilerId that arrived after the list loaded is
        // opened and removed here.
        if(projects == null){
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(true);
                    loadProjects();
                }
            });

        }else{
            if(PushDemoIntentService.boilerData != null && PushDemoIntentService.boilerData.containsKey("boilerId")){
                int id = PushDemoIntentService.boilerData.get("boilerId");
                PushDemoIntentService.boilerData.remove("boilerId");
                openProject(id);
            }
        }
    }

    /**
     * Filtering happens on each text change, and submitting only hides the keyboard. Both
     * callbacks return true to mark the event handled.
     */
    private class QueryListener implements SearchView.OnQueryTextListener {

        private final SearchView searchView;

        public QueryListener(SearchView searchView) {
            this.searchView = searchView;
        }

        @Override
        public boolean onQueryTextSubmit(String query) {

            if (searchView != null) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
                }
            }
            return true;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            // filter the list when the text changes
            query = newText;
            // Before the first load only query is stored; loadProjects filters with it when the
            // list arrives.
            if(projects != null){
                uiHandler.sendEmptyMessage(200);
            }
            return true;
        }
    }
}
