/*
 * Shared static values: server paths, preference and intent key names, user-facing messages, role
 * names, permission request codes and mutable flags. MainActivity reads the login keys and role
 * names to pick a dashboard and a title, orders its permission prompts by the request codes, and
 * reads or sets flags to steer back navigation and tracking. The flags are plain static fields, so
 * they start again at their initial values whenever the process starts.
 */
package com.quarara.your.resource.BasicSetup;

public class Constant {

    public static String BaseUrl = "https://www.fieldstaff.example/";

    public static String UrlLogin = "trackyourresource/webservice_login/get_companay";

    public static String UrlGetEmployeeListOfTeam = "webservice_emp_tasks/add_emp_tasks";

    public static String UrlAddEmployeeRoute = "webservice_emp_tasks/add_task_val";

    public static String UrlUpdateEmployeeRoute = "webservice_emp_tasks/update_task";

    /**
     * Names from here down are key strings; MainActivity uses user_name and type as keys in the
     * login preferences file.
     */
    public static String comp_id = "comp_id";
    public static String user_name = "user_name";
    public static String phone = "phone";
    public static String firstName = "first_name";
    public static String lastName = "last_name";
    public static String Login_pref = "login_pref";
    public static String emp_id = "emp_id";
    public static String team_id = "team_id";
    public static String teamLead_id = "teamlead_id";
    public static String comp_name = "comp_name";
    public static String emp_name = "emp_name";
    public static String team_name = "team_name";
    public static String teamLead_name = "teamlead_name";
    public static String isLocationEnabled = "is_loc_enabled";
    public static String FillRequiredField = "Fill Required Field";
    public static String root_id = "id";
    public static String latitude = "lati";
    public static String longitude = "long";
    public static String email = "email";

    public static String LoggedIn = "Loged in Successfully";
    public static String password = "password";


    public static String passwordEnter = "password_enter";
    public static String type = "type";

    /**
     * This, not Login_pref, is the preferences file name MainActivity opens for the login state.
     */
    public static String LoginPref = "pref_login";


    //LOGIN TYPES
    public static String AdminType = "Admin";
    /**
     * Role values are compared with equals, so case and spacing must match exactly; a stored type
     * that matches none of them, AdminType above included, gives no dashboard and no title.
     */
    public static String SuperAdminType = "Super Admin";
    public static String TeamLeadType = "Team Lead";
    public static String FieldExecutiveType = "Field Executive";

    //FOR ATTENDANCE
    public static String dateTracking = "date Tracking";
    public static String TimeIn = "time_in";
    public static String TimeOutHour = "time_out_hour";
    public static String TimeOutMinute = "time_out_minute";
    public static String TimeOut = "Time_out";
    public static String ZoneIn = "zone_in";
    public static String ZoneOut = "zone_out";

    //REQUEST CODES
    public static int ReadContacts = 0;
    /**
     * onRequestPermissionsResult chains on these codes: a Camera (1) result leads to asking
     * ReadExternalStorage (2) and LocationFine (3), and any result other than LocationFine asks
     * for location.
     */
    public static int Camera = 1;
    public static int ReadExternalStorage = 2;
    public static int LocationFine = 3;
    public static int CallPhone = 4;


    //ON TRUE ITS STAFF IS ALREADY LOGED IN
    public static String isLoggedIn = "is_loged_in";

    /**
     * Static flags outlive any one screen; MainActivity sets isTeamTracking to true before opening
     * the tracking map, and nothing in it sets the flag back.
     */
    public static Boolean isTeamTracking = false;
    public static Boolean isLiveTracking = false;
    public static Boolean isReport = false;
    public static Boolean isTeamLeadOnly = false;
    public static Boolean isRegisteringRequest = false;
    public static Boolean isRegistered = false;
    public static String isBroadcastRegistration = "is_broadcost_reg";
    public static String Token = "token";
    public static String signInStatus = "sign_in";
    public static String signOutStatus = "sign_out";

    public static Boolean isChat = false;
    public static String sendTo = "send_to";


    public static String adminName = "admin_name";

    public static String idDataBase = "id_data_base";
    public static boolean isDataBaseUpdate = false;
    public static boolean isAttendance = false;
    public static boolean isTeamLeadRoutePoint = false;
    public static boolean isAlreadyLoggedIn = false;
    /**
     * onBackPressed checks isDashBoard before isSignInIsVisible, so with both true it shows the
     * close dialog.
     */
    public static boolean isSignInIsVisible = false;
    public static boolean isDashBoard = false;


    public static String UrlgetTeamList = "trackyourresource/webservice_root_maps/manage_root_maps";

    public static String UrlgetRoutesList = "trackyourresource/webservice_root_maps/list_rootmaps/";


}
