/*
 * Central integer codes and string keys for the app: reply codes, mode and position markers, font
 * size levels, colour indices, date format choices, the database and table names, and the
 * preference file with its keys. Each group of codes sits in its own numeric band, for example 20
 * to 22 for positions, 31 to 33 for modes and 240 to 243 for the colour window and auto-move
 * switches.
 */
package com.brisatec.messagetodo;

public class Define {
    public static final int FINGERPRINT = 50; //지문 회신
    public static final int PASSWORD = 51; //패스워드 회신
    static final int FIRST_PASSWD_INPUT = 52; //처음 1회 패스워드 입력요구
    static final int SECOND_PASSWD_INPUT = 53; //2번째부터 입력요구
    static final int PASSWD = 54;
    static final int PASSWD_ON = 55; //비밀번호 On/Off
    static final int PASSWD_OFF = 56;
    static final int FONTSIZE_SMALL = 70;
    static final int FONTSIZE_NORMAL = 71;
    static final int FONTSIZE_LARGE = 72;
    static final int FONTSIZE_MOST_LARGE = 73;
    static final int SETTING = 60;
    static final int BACKUP = 61;
    static final int BACKUP_CHANGED = 62;
    static final int FONTSIZE_CHANGED = 63;
    static final int INTRO_ON = 64;
    static final int INTRO_OFF = 65;
    static final int SETTING_COLOR_WINDOW_CHANGED = 66;
    /**
     * Positions run from 20 to 22, with HEADER just below them at 19.
     */
    static final int TOP = 20;
    static final int BOTTOM = 21;
    static final int NORMAL = 22;
    /**
     * The three modes are consecutive, from 31 to 33.
     */
    static final int MODIFY_MODE = 31;
    static final int NEW_WRITE_MODE = 32;
    static final int NORMAL_MODE = 33;
    static final int HEADER = 19;
    /**
     * Folder and memo codes sit in the 200s, so they stay apart from the smaller dialog and menu
     * codes.
     */
    static final int FOLDER_ADD = 210;
    static final int FOLDER_MODIFY = 211;
    static final int VIEW_MEMO = 230;
    static final int ADD_MEMO = 231;
    static final int CONTENTS = 233;
    static final int FOLDER = 234;

    /**
     * Codes for message menu actions are 91 and 93 to 96.
     */
    static final int MENU_POPUP = 91;
    static final int MESSAGE_DELETE = 93;
    static final int MESSAGE_MODIFY = 94;
    static final int MESSAGE_COPY = 95;
    static final int MESSAGE_SHARE = 96;
    static final int COLOR1 = 1;
    /**
     * COLOR2 through COLOR9 are derived from COLOR1, so the nine colours always run consecutively
     * from 1 to 9, and changing COLOR1 moves all of them.
     */
    static final int COLOR2 = COLOR1 + 1;
    static final int COLOR3 = COLOR1 + 2;
    static final int COLOR4 = COLOR1 + 3;
    static final int COLOR5 = COLOR1 + 4;
    static final int COLOR6 = COLOR1 + 5;
    static final int COLOR7 = COLOR1 + 6;
    static final int COLOR8 = COLOR1 + 7;
    static final int COLOR9 = COLOR1 + 8;
    static final int COLOR_WINDOW_SHOW = 240; //컬러창 자동 펼치기
    static final int COLOR_WINDOW_HIDDEN = 241; //컬러창 자동 접기
    static final int AUTO_MOVE_ON = 242; //자동이동
    static final int AUTO_MOVE_OFF = 243;
    //폰트 사이즈 재정립
    static final int FONTSIZE_SMALL_SP = 11;
    /**
     * Small is 11 sp, normal is 13 sp and large is 17 sp.
     */
    static final int FONTSIZE_NORMAL_SP = FONTSIZE_SMALL_SP + 2;
    static final int FONTSIZE_LARGE_SP = FONTSIZE_SMALL_SP + 6;
    static final int FONTSIZE_MOST_LARGE_SP = FONTSIZE_SMALL_SP + 6;

    static final int DATE_FORMAT1 = 250;
    /**
     * The three date format codes are 250, 251 and 252.
     */
    static final int DATE_FORMAT2 = DATE_FORMAT1 + 1;
    static final int DATE_FORMAT3 = DATE_FORMAT1 + 2;

    /**
     * DBNAME and SPF_NAME hold the same text.
     */
    public static final String DBNAME = "message_todo";
    public static final String PASSWORD_NUM = "password_num";
    static final String DATA_DB_TABLE = "notes";
    static final String FOLDER_DB_TABLE = "folder";
    static final String DEFAULT_FOLDER = "default_folder";
    static final String SPF_NAME = "message_todo";
    /**
     * The SPF_ strings are keys inside the preference file named by SPF_NAME.
     */
    static final String SPF_FIRST = "first_exec";
    static final String SPF_FIRST_HOW_TO_USE_KEY = "first_exec_how";
    static final String SPF_COLOR_WINDOW_KEY = "colorWindow";
    static final String SPF_AUTO_MOVE_KEY = "autoMove";
    static final String SPF_CURRENT_FOLDER_KEY = "currentFolder";
    static final String SPF_DATE_FORMAT_KEY = "dateFormat";
    /**
     * The backslash only escapes the quote, so the value is three characters long: a comma, a
     * semicolon and an apostrophe.
     */
    static final String SPLIT_WORD = ",;\'";

    static final String PACKAGE_NAME = "com.brisatec.messagetodo";
    /**
     * DriveServiceHelper searches for the backup database in a folder with this name under
     * Documents.
     */
    static final String BACKUP_DIR = "messageTodo";
    static final int PERMISSION_REQUEST_CODE = 100;

}
