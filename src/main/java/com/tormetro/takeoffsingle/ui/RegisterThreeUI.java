/*
 * Third registration screen: it takes user_sn, user_phone, code and pass from the launching
 * Intent, lets the user search schools by name, and fills linked school, department and class
 * spinners before posting the registration. A search through getNetWork rebuilds the school and
 * department lookups from the JSON reply and preselects the first school and its first department.
 * onItemSelected then keeps schoolId, departmentId and classId in step with the spinners. The next
 * button requires schoolId and departmentId to be non-empty and uses isFirst so that only one
 * register() request runs at a time. On success the user id, phone and password are stored and
 * RegisterFourUI is started.
 */
package com.tormetro.takeoffsingle.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tormetro.takeoffsingle.R;
import com.tormetro.takeoffsingle.util.LoadingDialog;
import com.tormetro.takeoffsingle.util.MD5Util;
import com.tormetro.takeoffsingle.util.MeApplication;
import com.tormetro.takeoffsingle.util.MyConfig;
import com.tormetro.takeoffsingle.util.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @function 注册第三步,选择  学校 分院  班级
 */
public class RegisterThreeUI extends BaseUI implements AdapterView.OnItemSelectedListener{
    private LoadingDialog loadingDialog;
    /**
     * True while a registration request is in flight. It is set just before register() and cleared
     * in both of that request's callbacks, so repeated taps on next send only one POST.
     */
    private boolean isFirst;
    /**
     * Copied from the Intent extras in prepareData. Each is null if the previous screen did not
     * put that extra.
     */
    private String user_sn,user_phone,code,pass;
    private Spinner spSchool,spDepartments,spClass;
    private EditText edSoso;
    /**
     * Each stays null until a search or a selection sets it. schoolId and departmentId are reset
     * to "" when a new search starts, and the next button refuses either one while it is empty.
     */
    private String schoolId,departmentId,classId;//学校id，院系id，班级id
    private ArrayAdapter<String> schoolAdapter;//学校的适配器
    List<String> listSchoolId;//学校id的集合
    List<String> listSchoolName;//学校名的集合
    List<String> listDepartmentId;//选中某个学校的院系id
    List<String> listDepartmentName;//选中某个学校的院系name
    Map<String,String> mapSchool;//学校名和id对象
    Map<String,String> mapDepartment;//一个学校的一个院系名和id对象
    /**
     * Keyed by the same list instance that mapAndListId stores for a school. So
     * mapAndListId.get(schoolId) followed by a lookup here yields that school's department names
     * in the same order as its ids.
     */
    Map<List<String>,List<String>> mapAndListDepartment;//某个学校的院系id对应的院系名对象
    Map<String,Map<List<String>,List<String>>> map;//某个学校的id，对应院系和院系名的对象
    Map<String,List<String>> mapAndListId;//某个学校的id对应院系id的集合对象
    private ArrayAdapter<String> classAdapter;//班级的适配器
    private ArrayAdapter<String> departmentAdapter;//院系的适配器
    /**
     * Holds the entries of R.array.spinner_class. The class spinner's adapter is built from the
     * same array, so a spinner position indexes this list directly.
     */
    private List<String> classList;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.register_three);
    }

    @Override
    protected void findView_AddListener() {
        TextView tvNext= (TextView) findViewById(R.id.tv_register_three_next);
        tvNext.setOnClickListener(this);
        edSoso= (EditText) findViewById(R.id.ed_register_three_school);
        TextView tvSoso= (TextView) findViewById(R.id.tv_register_three_retrieve);
        tvSoso.setOnClickListener(this);
        spSchool= (Spinner) findViewById(R.id.sp_register_three_school);//学校名
        spSchool.setOnItemSelectedListener(this);
        spDepartments= (Spinner) findViewById(R.id.sp_register_three_departments);//院系
        spDepartments.setOnItemSelectedListener(this);
        // The class spinner gets its listener in prepareData, after its adapter is set.
        spClass= (Spinner) findViewById(R.id.sp_register_three_class);//班级
    }

    @Override
    protected void prepareData() {
        setTitle("注册");
        Intent intent=getIntent();
        user_sn=intent.getStringExtra("user_sn");
        user_phone=intent.getStringExtra("user_phone");
        code=intent.getStringExtra("code");
        pass=intent.getStringExtra("pass");
        isFirst=false;
        loadingDialog=new LoadingDialog(this);
        loadingDialog.setCancelable(false);
        String[] claNames=getResources().getStringArray(R.array.spinner_class);
        classList= Arrays.asList(claNames);

        //院系
        departmentAdapter =new ArrayAdapter<String>(this,R.layout.spinner_item_1);
        departmentAdapter.setDropDownViewResource(R.layout.spinner_item);
        spDepartments.setAdapter(departmentAdapter);

        //班级
        ArrayAdapter<CharSequence> classSpinnerAdapter=ArrayAdapter.createFromResource(this,R.array.spinner_class,R.layout.spinner_item_1);
        classSpinnerAdapter.setDropDownViewResource(R.layout.spinner_item);
        spClass.setAdapter(classSpinnerAdapter);
        spClass.setOnItemSelectedListener(this);

        //学校
        schoolAdapter=new ArrayAdapter<String>(this,R.layout.spinner_item_1);
        schoolAdapter.setDropDownViewResource(R.layout.spinner_item);
        spSchool.setAdapter(schoolAdapter);

    }

    @Override
    protected void onMyClick(View v) {
        switch (v.getId()){
            case R.id.tv_register_three_retrieve://点击检索学校信息，同时检索院系信息
                String strSoso=edSoso.getText().toString();
                if (!Utils.isEmity(strSoso)) {//非空判断
                    // Clearing both ids before the request means next is refused until a response
                    // picks new ones; a failed or empty search leaves them empty.
                    schoolId = "";
                    departmentId = "";
                    Map<String, String> mapSoso = new LinkedHashMap<String, String>();
                    mapSoso.put("school_name", strSoso);
                    String api = "Sys/schoollist";//学校&院系检索
                    // The search text goes in as school_name, and Utils.getTempUrl combines that
                    // map with the api path into the GET URL used by getNetWork.
                    String url = Utils.getTempUrl(mapSoso, api);
                    getNetWork(url);
                }else{
                    MeApplication.getMeApplication().showToast("检索的学校名称不能为空");
                }

                break;
            case R.id.tv_register_three_next://点击下一步操作
                if (Utils.isEmity(schoolId)) {
                    MeApplication.getMeApplication().showToast("学校不能为空");
                } else if (Utils.isEmity(departmentId)) {
                    MeApplication.getMeApplication().showToast("院系不能为空");
                } else {
                    // A tap while a request is pending is ignored. The loading dialog is not
                    // cancelable, so it stays up until a callback of register() dismisses it.
                    if (!isFirst) {
                        isFirst = true;
                        loadingDialog.show();
                        register();
                    }
                }
                break;
        }
    }

    @Override
    protected void back() {
        finish();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Dispatches on the id of the spinner that fired.
        switch (parent.getId()){
            case R.id.sp_register_three_school:// 点击某个学校产生的事件
                // The position indexes listSchoolName because schoolAdapter was filled from that
                // list in the same order. The name is then mapped back to its id through
                // mapSchool.
                String name=listSchoolName.get(position);
                schoolId=mapSchool.get(name);
                listDepartmentId=mapAndListId.get(schoolId);
                // Example: choosing a school whose department ids are ["3","5"] shows their two
                // names, selects the first and sets departmentId to "3". A school with no
                // departments leaves departmentId as "", so next is refused.
                if (listDepartmentId!=null&&listDepartmentId.size()>0) {
                    listDepartmentName = mapAndListDepartment.get(listDepartmentId);
                    departmentAdapter.clear();
                    departmentAdapter.addAll(listDepartmentName);
                    spDepartments.setSelection(0);
                    departmentId=listDepartmentId.get(0);
                }else{
                    departmentId="";
                    departmentAdapter.clear();
                }
                break;
            case R.id.sp_register_three_departments://点击某个院系信息产生的事件
                // listDepartmentId belongs to the currently chosen school, set either by the case
                // above or by the search response. Its positions therefore match
                // departmentAdapter.
                departmentId=listDepartmentId.get(position);
                break;
            case R.id.sp_register_three_class://点击班级信息产生的事件
                String str=classList.get(position);
                // Utils.getClassNum turns the chosen class label into the class_id sent at
                // registration. classId is not checked before register() runs.
                classId=Utils.getClassNum(str);
                break;

        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
    /**
     * Sends user_sn, user_phone, code and the three ids as URL parameters built by
     * Utils.getTempUrl. Only the password, passed through MD5Util.createMD5, goes in the POST
     * body, as user_pass.
     */
    private void register(){
        Map<String,String> map=new LinkedHashMap<String,String>();
        map.put("user_sn",user_sn);
        map.put("user_phone",user_phone);
        map.put("code",code);
        map.put("school_id",schoolId);
        map.put("department_id",departmentId);
        map.put("class_id",classId);
        String api="User/register";
        String url= Utils.getTempUrl(map,api);
        MD5Util md5Util=new MD5Util();
        String md5User_pass=null;
        try {
            md5User_pass=md5Util.createMD5(pass);
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestParams params=new RequestParams();
        params.addBodyParameter("user_pass",md5User_pass);
        HttpUtils httpUtils=new HttpUtils();
        // With retries set to 0, a failed POST is reported once through onFailure and is not
        // resent.
        httpUtils.configRequestRetryCount(0);
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                if (loadingDialog!=null){
                    loadingDialog.dismiss();
                }
                // Clearing isFirst lets the user press next again after a network error.
                isFirst=false;
                MeApplication.getMeApplication().showToast("网络异常，请稍后尝试");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (loadingDialog!=null){
                    loadingDialog.dismiss();
                }
                isFirst=false;
                String str=responseInfo.result;
                try {
                    JSONObject jsonObject=new JSONObject(str);
                    String status=jsonObject.getString("status");
                    // Status "1" means data holds the new user id. That id is kept on the
                    // application object and written to the "config" preferences along with the
                    // phone and password, and then RegisterFourUI is opened. Status "0" only shows
                    // the server's info message, and any other status does nothing.
                    if ("1".equals(status)){
                        MeApplication.getMeApplication().user_id=jsonObject.getString("data");
                        MeApplication.getMeApplication().showToast(jsonObject.getString("info"));
                        MyConfig.setConfig(RegisterThreeUI.this, "config", "user_id", MeApplication.getMeApplication().user_id);//配置保存用户id
                        MyConfig.setConfig(RegisterThreeUI.this, "config", "user_phone", user_phone);
                        MyConfig.setConfig(RegisterThreeUI.this, "config", "user_pass", pass);
                        startActivity(new Intent(RegisterThreeUI.this,RegisterFourUI.class));
                    }else if ("0".equals(status)){
                        MeApplication.getMeApplication().showToast(jsonObject.getString("info"));
                    }
                } catch (JSONException e) {
                    // A reply that is not JSON, or that lacks status, data or info, ends here with
                    // only a stack trace. The dialog was already dismissed and isFirst already
                    // cleared above.
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * Runs the school search as a GET. On status "1" it replaces every school and department
     * lookup with a fresh container before parsing, so nothing from an earlier search survives.
     */
    private void getNetWork(String url){
        HttpUtils httpUtils=new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                MeApplication.getMeApplication().showToast("学校检索失败,请稍后再试");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String str=responseInfo.result;
                try {
                    JSONObject jsonObject=new JSONObject(str);
                    String status=jsonObject.getString("status");
                    if ("1".equals(status)){
                        listSchoolId=new ArrayList<String>();
                        listSchoolName=new ArrayList<String>();
                        map=new LinkedHashMap<String, Map<List<String>, List<String>>>();
                        mapSchool=new LinkedHashMap<String, String>();
                        mapAndListId=new LinkedHashMap<String, List<String>>();
                        mapAndListDepartment=new LinkedHashMap<List<String>, List<String>>();
                        // Each element holds school_id, school_name and a departments array of
                        // department_id and department_name pairs. For data [{school_id "7",
                        // school_name "A", departments [{department_id "3", department_name
                        // "Math"}]}], the loop yields listSchoolName ["A"], mapSchool {A=7},
                        // mapAndListId {7=["3"]} and mapAndListDepartment {["3"]=["Math"]}.
                        JSONArray jsonArray=jsonObject.getJSONArray("data");
                        if (jsonArray!=null&&jsonArray.length()>0){
                            for (int i = 0; i <jsonArray.length(); i++) {
                                JSONObject obj=jsonArray.getJSONObject(i);
                                String ids=obj.getString("school_id");
                                String names=obj.getString("school_name");
                                listSchoolId.add(ids);
                                listSchoolName.add(names);
                                mapSchool.put(names, ids);
                                // New department lists are created for each school, so each
                                // school's id list is its own key in mapAndListDepartment.
                                mapDepartment=new LinkedHashMap<String, String>();
                                listDepartmentId=new ArrayList<String>();
                                listDepartmentName =new ArrayList<String>();
                                JSONArray jsonArray1=obj.getJSONArray("departments");
                                for (int j = 0; j <jsonArray1.length() ; j++) {
                                    JSONObject obj1=jsonArray1.getJSONObject(j);
                                    String idd=obj1.getString("department_id");
                                    String named=obj1.getString("department_name");
                                    mapDepartment.put(idd, named);
                                    listDepartmentId.add(idd);
                                    listDepartmentName.add(named);
                                }
                                mapAndListDepartment.put(listDepartmentId, listDepartmentName);
                                map.put(ids, mapAndListDepartment);
                                mapAndListId.put(ids, listDepartmentId);
                            }
                            schoolAdapter.clear();
                            schoolAdapter.addAll(listSchoolName);
                            // The first school is preselected. In the example above, schoolId
                            // becomes "7", the department spinner shows "Math" and departmentId
                            // becomes "3".
                            if (listSchoolName!=null&&listSchoolName.size()>0) {
                                String schoolsName = listSchoolName.get(0);
                                schoolId = mapSchool.get(schoolsName);//获取到选中的学校id(默认为某个值)
                                listDepartmentId = mapAndListId.get(schoolId);
                                listDepartmentName = mapAndListDepartment.get(listDepartmentId);
                                departmentAdapter.clear();
                                if (listDepartmentName!=null){
                                    departmentAdapter.addAll(listDepartmentName);
                                }
                                if (listDepartmentId != null && listDepartmentId.size() > 0) {
                                    departmentId = listDepartmentId.get(0);
                                }
                            }
                        }else{
                            // An empty data array only shows a toast saying no school was found.
                            MeApplication.getMeApplication().showToast("未检索出相关学校");
                        }
                    }else if ("0".equals(status)){
                        MeApplication.getMeApplication().showToast(jsonObject.getString("info"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
