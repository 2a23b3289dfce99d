/*
 * Holds one application record for a history list: applicant and company, appointment date and
 * time slot, station, status and reject values, appraisal scores and a log of actions. All values
 * are read-only. The one computed part is is24HoursAgo, which turns appointmentDate and
 * appointmentTime into an epoch time and compares it with the current clock. Each nested LogsBean
 * entry pairs an action name with its creation time.
 */
package com.daltara.ejingwu.standard.bean;

import com.daltara.ejingwu.standard.base.BaseBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FireApplyHistoryBean extends BaseBean {
    public static final Creator<FireApplyHistoryBean> CREATOR = new Creator<>(FireApplyHistoryBean.class);

    private String advice;
    private String applyCatelogName;
    private String appointmentDate;
    private String appointmentTime;
    private String appraiseReason;
    /**
     * The three appraisal scores are floats while apprasieTotal is an int; all of them read 0 when
     * unset.
     */
    private float apprasieAttitude;
    private float apprasieDate;
    private float apprasieDressing;
    private int apprasieTotal;
    private String cellphone;
    private String companyName;
    private String createTime;
    private int dateNumber;
    private String id;
    private String idcard;
    private String invalidReason;
    /**
     * logs is returned as held and may be null.
     */
    private List<LogsBean> logs;
    private String materials;
    private String name;
    private String policeCard;
    private String rejectCode;
    private String rejectReason;
    private String rejectSelect;
    private String stationAddress;
    private String stationCode;
    private String statusCode;
    private boolean fistAppointment;

    public String getAdvice() {
        return advice;
    }

    public String getApplyCatelogName() {
        return applyCatelogName;
    }

    public String getAppointmentDate() {
        return appointmentDate;
    }

    public String getAppointmentTime() {
        return appointmentTime;
    }

    public String getAppraiseReason() {
        return appraiseReason;
    }

    public float getApprasieAttitude() {
        return apprasieAttitude;
    }

    public float getApprasieDate() {
        return apprasieDate;
    }

    public float getApprasieDressing() {
        return apprasieDressing;
    }

    public int getApprasieTotal() {
        return apprasieTotal;
    }

    public String getCellphone() {
        return cellphone;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public int getDateNumber() {
        return dateNumber;
    }

    public String getId() {
        return id;
    }

    public String getIdcard() {
        return idcard;
    }

    public String getInvalidReason() {
        return invalidReason;
    }

    public List<LogsBean> getLogs() {
        return logs;
    }

    public String getMaterials() {
        return materials;
    }

    public String getName() {
        return name;
    }

    public String getPoliceCard() {
        return policeCard;
    }

    public String getRejectCode() {
        return rejectCode;
    }

    public String getRejectReason() {
        return rejectReason;
    }

    public String getRejectSelect() {
        return rejectSelect;
    }

    public String getStationAddress() {
        return stationAddress;
    }

    public String getStationCode() {
        return stationCode;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public boolean isFistAppointment() {
        return fistAppointment;
    }

    /**
     * True while the appointment (its date plus the first hh:mm of its time slot) is at least
     * 24 hours away.
     */
    public boolean is24HoursAgo() {
        // Without a date there is nothing to compare, so the check returns false instead of
        // throwing.
        if (appointmentDate == null) {
            return false;
        }
        // A missing time, or one with no match, falls back to midnight at the start of the
        // appointment day.
        String time = "00:00";
        if (appointmentTime != null) {
            // Takes the first h:mm or hh:mm found anywhere in the slot text, so a range such as
            // 9:30-11:00 yields 9:30.
            Matcher matcher = Pattern.compile("\\d{1,2}:\\d{2}").matcher(appointmentTime);
            if (matcher.find()) {
                time = matcher.group();
            }
        }
        try {
            // Parsing uses the device's default time zone, because Locale.CHINA only sets the
            // locale's symbols. SimpleDateFormat accepts a one-digit hour for HH, ignores any text
            // after the pattern it matches, and by default rolls out-of-range fields over instead
            // of failing.
            long start = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).parse(appointmentDate.trim() + " " + time).getTime();
            // 24 hours is 86,400,000 ms, and the final L makes the product a long. An appointment
            // 30 hours away gives 108,000,000 ms and true; one 23 hours away, or already past,
            // gives false.
            return start - System.currentTimeMillis() >= 24 * 60 * 60 * 1000L;
        } catch (ParseException e) {
            // A date that cannot be parsed gives false, the same result as a missing date.
            return false;
        }
    }

    public static class LogsBean {
        private String actionName;
        private String createTime;

        public String getActionName() {
            return actionName;
        }

        public String getCreateTime() {
            return createTime;
        }
    }
}
