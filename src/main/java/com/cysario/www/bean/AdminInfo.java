/*
 * Holds one account in the nested User value. Its fields are set once by a constructor and then
 * only read through getters. The full constructor takes every field except the UUID, which it
 * draws itself. The short constructor sets both times to the current clock and leaves the phone
 * number, questions, answers and creator null.
 */
package com.cysario.www.bean;

import com.cysario.www.util.HashUtils;

/**
 * Account data as entered on the registration screen, before DaoUtils copies it into a UserInfo
 * row.
 */
public class AdminInfo {

    /**
     * One account. Every new user gets a random UUID, because USER_INFO.UUID is NOT NULL.
     */
    public static class User {
        /**
         * Not a constructor parameter, so two Users built from the same arguments still get
         * different UUIDs. With no setter it cannot be replaced once set.
         */
        private String UUID;
        /**
         * The short constructor sets this in milliseconds since the epoch. The full constructor
         * stores whatever value the caller passes.
         */
        private long changeTime;
        private long createTime;
        /**
         * Kept apart from isManager, and nothing here ties the two together, so any mix of the two
         * flags can be stored.
         */
        private boolean isSuperManager;
        private boolean isManager;
        private String name;
        private String password;
        private boolean canDelete;
        private boolean canExport;
        private String phoneNumber;
        private String question1;
        private String question2;
        private String question3;
        private String answer1;
        private String answer2;
        private String answer3;
        private String creator;

        public User(long changeTime, long createTime, boolean isSuperManager, boolean isManager, String name, String password,
                    boolean canDelete, boolean canExport, String phoneNumber, String question1, String question2, String question3,
                    String answer1, String answer2, String answer3, String creator) {
            // Drawn here rather than passed in, so every User gets a fresh value, including one
            // built with the short constructor.
            this.UUID = HashUtils.randomUuid();
            this.changeTime = changeTime;
            this.createTime = createTime;
            this.isSuperManager = isSuperManager;
            this.isManager = isManager;
            this.name = name;
            this.password = password;
            this.canDelete = canDelete;
            this.canExport = canExport;
            this.phoneNumber = phoneNumber;
            this.question1 = question1;
            this.question2 = question2;
            this.question3 = question3;
            this.answer1 = answer1;
            this.answer2 = answer2;
            this.answer3 = answer3;
            this.creator = creator;
        }

        /**
         * A built-in account: no phone number, security questions or creator.
         */
        public User(boolean isSuperManager, String name, String password, boolean isManager, boolean canDelete, boolean canExport) {
            // The two clock reads are separate calls, so createTime can be one millisecond later
            // than changeTime if the clock ticks between them. The parameter order differs from
            // the full constructor: here it is isSuperManager, name, password, isManager. Callers
            // that mix up the two forms would swap the flag and the strings without any error from
            // the compiler, since the types line up only where they match.
            this(System.currentTimeMillis(), System.currentTimeMillis(), isSuperManager, isManager, name, password,
                    canDelete, canExport, null, null, null, null, null, null, null, null);
        }

        public String getUUID() {
            return UUID;
        }

        public long getChangeTime() {
            return changeTime;
        }

        public long getCreateTime() {
            return createTime;
        }

        public boolean isSuperManager() {
            return isSuperManager;
        }

        public boolean isManager() {
            return isManager;
        }

        public String getName() {
            return name;
        }

        public String getPassword() {
            return password;
        }

        public boolean isCanDelete() {
            return canDelete;
        }

        public boolean isCanExport() {
            return canExport;
        }

        public String getPhoneNumber() {
            return phoneNumber;
        }

        public String getQuestion1() {
            return question1;
        }

        public String getQuestion2() {
            return question2;
        }

        public String getQuestion3() {
            return question3;
        }

        public String getAnswer1() {
            return answer1;
        }

        public String getAnswer2() {
            return answer2;
        }

        public String getAnswer3() {
            return answer3;
        }

        public String getCreator() {
            return creator;
        }
    }
}
