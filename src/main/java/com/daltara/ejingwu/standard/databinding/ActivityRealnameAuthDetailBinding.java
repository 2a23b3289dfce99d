/*
 * Shows a user's real-name auth details. It reads a UserInfo and its nested dept info, and for
 * each item writes the text and hides the row when the value is empty. setUserInfo() stores the
 * object, watches it in observer slot 1 and requests a rebind. Changes to either watched object
 * come in through onFieldChange() and set a dirty bit. executeBindings() then reads and clears the
 * flags, recomputes the strings and visibilities, and writes only the view groups whose bits are
 * set: bit 0 is a dept info change, bit 1 a user info change, bit 2 a full invalidate.
 */
package com.daltara.ejingwu.standard.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.bean.UserInfo;
import com.daltara.ejingwu.standard.image.ImageLoadHelper;
import com.daltara.ejingwu.standard.utils.DateUtil;
import com.daltara.ejingwu.standard.widget.TitleLayout;

public class ActivityRealnameAuthDetailBinding extends ViewDataBinding {

    private static final IncludedLayouts sIncludes;
    /**
     * Only four views are found by id, in slots 21 to 24. Slots 1 to 20 hold the data-written
     * views and slot 0 the root.
     */
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    public final TextView addressTv;
    @NonNull
    public final TextView cellphoneTv;
    @NonNull
    public final TextView policemanCodeTv;
    @NonNull
    public final TextView realnameTv;
    @NonNull
    public final TextView jobsNameTv;
    @NonNull
    public final TextView authingTimeTv;
    @NonNull
    public final TextView deptNameTv;
    @NonNull
    public final TextView deptTypeTv;
    @NonNull
    public final RecyclerView authRv;
    @NonNull
    public final LinearLayout idCard1Layout;
    @NonNull
    public final ImageView idCardImage2Iv;
    @NonNull
    public final ImageView idCardImage1Iv;
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    private final LinearLayout realnameLayout;
    @NonNull
    private final LinearLayout cellphoneLayout;
    @NonNull
    private final TextView idNumTitleTv;
    @NonNull
    private final LinearLayout addressLayout;
    @NonNull
    private final TextView idCardTv;
    @NonNull
    private final LinearLayout authingTimeLayout;
    @NonNull
    private final LinearLayout deptTypeLayout;
    @NonNull
    private final LinearLayout deptNameLayout;
    @NonNull
    public final Button submitBtn;
    @NonNull
    private final LinearLayout jobsLayout;
    @NonNull
    public final TextView textView2;
    @NonNull
    public final TitleLayout titleLayout;
    /**
     * Watched in observer slot 1. executeBindings() copies it into a local once, so the whole pass
     * works on the same object.
     */
    @Nullable
    private UserInfo userInfo;
    /**
     * Bits 0 to 2 record pending changes: dept info, user info and invalidate. executeBindings()
     * ORs higher branch bits into its local copy only; those never reach this field.
     */
    private long dirtyFlags;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.title, 21);
        sViewsWithIds.put(R.id.textView2, 22);
        sViewsWithIds.put(R.id.submit_btn, 23);
        sViewsWithIds.put(R.id.auth_rv, 24);
    }

    public ActivityRealnameAuthDetailBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // 2 is the number of observed objects: slot 0 is the dept info and slot 1 the user info,
        // matching the switch in onFieldChange(int, Object, int).
        super(bindingComponent, root, 2);
        this.dirtyFlags = -1L;
        // 25 slots: the root, 20 data-written views and the four views with ids.
        Object[] bindings = mapBindings(bindingComponent, root, 25, sIncludes, sViewsWithIds);
        this.addressTv = (TextView) bindings[16];
        // The root and every view that executeBindings() writes have their tags cleared right
        // after lookup; the four views found by id keep theirs.
        this.addressTv.setTag(null);
        this.cellphoneTv = (TextView) bindings[12];
        this.cellphoneTv.setTag(null);
        this.policemanCodeTv = (TextView) bindings[14];
        this.policemanCodeTv.setTag(null);
        this.realnameTv = (TextView) bindings[2];
        this.realnameTv.setTag(null);
        this.jobsNameTv = (TextView) bindings[10];
        this.jobsNameTv.setTag(null);
        this.authingTimeTv = (TextView) bindings[4];
        this.authingTimeTv.setTag(null);
        this.deptNameTv = (TextView) bindings[8];
        this.deptNameTv.setTag(null);
        this.deptTypeTv = (TextView) bindings[6];
        this.deptTypeTv.setTag(null);
        this.authRv = (RecyclerView) bindings[24];
        this.idCard1Layout = (LinearLayout) bindings[18];
        this.idCard1Layout.setTag(null);
        this.idCardImage2Iv = (ImageView) bindings[20];
        this.idCardImage2Iv.setTag(null);
        this.idCardImage1Iv = (ImageView) bindings[19];
        this.idCardImage1Iv.setTag(null);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.realnameLayout = (LinearLayout) bindings[1];
        this.realnameLayout.setTag(null);
        this.cellphoneLayout = (LinearLayout) bindings[11];
        this.cellphoneLayout.setTag(null);
        this.idNumTitleTv = (TextView) bindings[13];
        this.idNumTitleTv.setTag(null);
        this.addressLayout = (LinearLayout) bindings[15];
        this.addressLayout.setTag(null);
        this.idCardTv = (TextView) bindings[17];
        this.idCardTv.setTag(null);
        this.authingTimeLayout = (LinearLayout) bindings[3];
        this.authingTimeLayout.setTag(null);
        this.deptTypeLayout = (LinearLayout) bindings[5];
        this.deptTypeLayout.setTag(null);
        this.deptNameLayout = (LinearLayout) bindings[7];
        this.deptNameLayout.setTag(null);
        this.submitBtn = (Button) bindings[23];
        this.jobsLayout = (LinearLayout) bindings[9];
        this.jobsLayout.setTag(null);
        this.textView2 = (TextView) bindings[22];
        this.titleLayout = (TitleLayout) bindings[21];
        setRootTag(root);
        // Sets bit 2, so the first pass takes every branch and writes all views even before
        // setUserInfo() is called. With a null UserInfo, every row starts out hidden.
        invalidateAll();
    }

    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // The flags are copied and cleared under the lock. Bits set by a change during this
            // pass stay in the field and schedule the next pass.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        String idCard = null;
        String jobsName = null;
        String authingTime = null;
        String realname = null;
        String address = null;
        String cellphone = null;
        String idcardImage2 = null;
        UserInfo userInfo = this.userInfo;
        String deptName = null;
        String idcardImage1 = null;
        int deptNameVisibility;
        String authingTimeText;
        int deptTypeVisibility;
        String idNumTitle;
        int authingTimeVisibility;
        int jobsNameVisibility;
        int realnameVisibility;
        int idcardImage1Visibility;
        int addressVisibility;
        String deptType;
        int cellphoneVisibility;
        boolean idCardIsEmpty;
        // Mask 7 means any pending change. Mask 6 (user info or invalidate) gates the user fields,
        // while the dept fields are recomputed whenever any bit is set.
        if ((dirtyFlags & 7L) != 0) {
            if ((dirtyFlags & 6L) != 0) {
                // A null UserInfo leaves every string null, so each emptiness check below is true
                // and each user row is hidden.
                if (userInfo != null) {
                    idCard = userInfo.getIdCard();
                    jobsName = userInfo.getJobsName();
                    authingTime = userInfo.getAuthingTime();
                    realname = userInfo.getRealname();
                    address = userInfo.getAddress();
                    cellphone = userInfo.getCellphone();
                    idcardImage2 = userInfo.getIdcardImage2();
                    idcardImage1 = userInfo.getIdcardImage1();
                }
                idCardIsEmpty = TextUtils.isEmpty(idCard);
                boolean jobsNameIsEmpty = TextUtils.isEmpty(jobsName);
                boolean authingTimeIsEmpty = TextUtils.isEmpty(authingTime);
                // Null, empty or non-numeric text gives null rather than an exception.
                Long authingTimeValue = parseLongOrNull(authingTime);
                boolean realnameIsEmpty = TextUtils.isEmpty(realname);
                boolean addressIsEmpty = TextUtils.isEmpty(address);
                boolean cellphoneIsEmpty = TextUtils.isEmpty(cellphone);
                boolean idcardImage1IsEmpty = TextUtils.isEmpty(idcardImage1);
                // The higher flag bits record which branch of each empty check was taken
                if ((dirtyFlags & 6L) != 0) {
                    if (idCardIsEmpty) {
                        // Of all the branch bits, only 0x400 is read later, where it selects the
                        // policeman code as the number text.
                        dirtyFlags |= 0x400L | 0x100000L;
                    } else {
                        dirtyFlags |= 0x200L | 0x80000L;
                    }
                }
                if ((dirtyFlags & 6L) != 0) {
                    if (jobsNameIsEmpty) {
                        dirtyFlags |= 0x10000L;
                    } else {
                        dirtyFlags |= 0x8000L;
                    }
                }
                if ((dirtyFlags & 6L) != 0) {
                    if (authingTimeIsEmpty) {
                        dirtyFlags |= 0x40000L;
                    } else {
                        dirtyFlags |= 0x20000L;
                    }
                }
                if ((dirtyFlags & 6L) != 0) {
                    if (realnameIsEmpty) {
                        dirtyFlags |= 0x4000L;
                    } else {
                        dirtyFlags |= 0x2000L;
                    }
                }
                if ((dirtyFlags & 6L) != 0) {
                    if (addressIsEmpty) {
                        dirtyFlags |= 0x40L;
                    } else {
                        dirtyFlags |= 0x20L;
                    }
                }
                if ((dirtyFlags & 6L) != 0) {
                    if (cellphoneIsEmpty) {
                        dirtyFlags |= 0x10L;
                    } else {
                        dirtyFlags |= 0x8L;
                    }
                }
                if ((dirtyFlags & 6L) != 0) {
                    if (idcardImage1IsEmpty) {
                        dirtyFlags |= 0x100L;
                    } else {
                        dirtyFlags |= 0x80L;
                    }
                }
                // The title follows which number is shown: work_num_title when there is no id card
                // number, IdCard_num otherwise.
                idNumTitle = idCardIsEmpty ? idNumTitleTv.getResources().getString(R.string.work_num_title)
                        : idNumTitleTv.getResources().getString(R.string.IdCard_num);
                // 8 and 0 are View.GONE and View.VISIBLE, so an empty value hides its whole row.
                jobsNameVisibility = jobsNameIsEmpty ? 8 : 0;
                authingTimeVisibility = authingTimeIsEmpty ? 8 : 0;
                // A missing or unparsable time becomes 0 millis. An empty string hides the row
                // anyway, but non-numeric text still shows DateUtil's format of 0.
                long authingTimeMillis = authingTimeValue == null ? 0L : authingTimeValue;
                realnameVisibility = realnameIsEmpty ? 8 : 0;
                addressVisibility = addressIsEmpty ? 8 : 0;
                cellphoneVisibility = cellphoneIsEmpty ? 8 : 0;
                idcardImage1Visibility = idcardImage1IsEmpty ? 8 : 0;
                authingTimeText = DateUtil.formatDate(authingTimeMillis);
            } else {
                idNumTitle = null;
                idcardImage1 = null;
                idCardIsEmpty = false;
                idcardImage2 = null;
                realname = null;
                cellphoneVisibility = 0;
                idCard = null;
                jobsNameVisibility = 0;
                address = null;
                authingTimeText = null;
                realnameVisibility = 0;
                idcardImage1Visibility = 0;
                addressVisibility = 0;
                jobsName = null;
                authingTimeVisibility = 0;
                cellphone = null;
            }
            UserInfo.DeptInfoBean deptInfo;
            // Dept info is read again on every pass, so a UserInfo that now carries a different
            // dept object is picked up and registered in slot 0.
            if (userInfo != null) {
                deptInfo = userInfo.getDeptInfo();
            } else {
                deptInfo = null;
            }
            // Hands the current dept info, null included, to observer slot 0, which onFieldChange(int, Object,
            // int) routes to onChangeDeptInfo.
            updateRegistration(0, deptInfo);
            if (deptInfo != null) {
                deptType = deptInfo.getType();
                deptName = deptInfo.getName();
            } else {
                deptName = null;
                deptType = null;
            }
            // Null or empty dept values hide their rows in the same way as the user fields.
            boolean deptTypeIsEmpty = TextUtils.isEmpty(deptType);
            boolean deptNameIsEmpty = TextUtils.isEmpty(deptName);
            if ((dirtyFlags & 7L) != 0) {
                if (deptTypeIsEmpty) {
                    dirtyFlags |= 0x400000L;
                } else {
                    dirtyFlags |= 0x200000L;
                }
            }
            if ((dirtyFlags & 7L) != 0) {
                if (deptNameIsEmpty) {
                    dirtyFlags |= 0x1000L;
                } else {
                    dirtyFlags |= 0x800L;
                }
            }
            deptNameVisibility = deptNameIsEmpty ? 8 : 0;
            deptTypeVisibility = deptTypeIsEmpty ? 8 : 0;
        } else {
            authingTimeVisibility = 0;
            deptNameVisibility = 0;
            idcardImage1Visibility = 0;
            realname = null;
            idNumTitle = null;
            deptType = null;
            idcardImage2 = null;
            address = null;
            deptTypeVisibility = 0;
            idCard = null;
            realnameVisibility = 0;
            cellphone = null;
            addressVisibility = 0;
            authingTimeText = null;
            idcardImage1 = null;
            cellphoneVisibility = 0;
            jobsNameVisibility = 0;
            idCardIsEmpty = false;
            jobsName = null;
        }
        // Shows the id card number, or the policeman code when there is none
        String idNumText = (dirtyFlags & 0x400L) != 0 && userInfo != null ? userInfo.getPolicemanCode() : null;
        // With bit 1 or 2 set and an id card number present, that number replaces the value above.
        // Example: an empty id card number sets 0x400 and yields the policeman code. Without those
        // bits the text is null, but it is never written.
        if ((dirtyFlags & 6L) != 0) {
            if (!idCardIsEmpty) {
                idNumText = idCard;
            }
        } else {
            idNumText = null;
        }
        // User views are written only when the user info changed or everything was invalidated.
        if ((dirtyFlags & 6L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.addressTv, address);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.cellphoneTv, cellphone);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.policemanCodeTv, idNumText);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.realnameTv, realname);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.jobsNameTv, jobsName);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.authingTimeTv, authingTimeText);
            // One visibility drives both the first id card image row and the id card label, keyed
            // on whether the first image string is empty.
            this.idCard1Layout.setVisibility(idcardImage1Visibility);
            ImageLoadHelper.displayImage(this.idCardImage2Iv, idcardImage2);
            ImageLoadHelper.displayImage(this.idCardImage1Iv, idcardImage1);
            this.realnameLayout.setVisibility(realnameVisibility);
            this.cellphoneLayout.setVisibility(cellphoneVisibility);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.idNumTitleTv, idNumTitle);
            this.addressLayout.setVisibility(addressVisibility);
            this.idCardTv.setVisibility(idcardImage1Visibility);
            this.authingTimeLayout.setVisibility(authingTimeVisibility);
            this.jobsLayout.setVisibility(jobsNameVisibility);
        }
        // Dept views are rewritten for any dirty bit, including a user info change alone.
        if ((dirtyFlags & 7L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.deptNameTv, deptName);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.deptTypeTv, deptType);
            this.deptTypeLayout.setVisibility(deptTypeVisibility);
            this.deptNameLayout.setVisibility(deptNameVisibility);
        }
    }

    public void invalidateAll() {
        synchronized (this) {
            // Bit 2 alone passes both the 6 and 7 masks, so every view is rewritten.
            this.dirtyFlags = 4;
        }
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.dirtyFlags != 0;
        }
    }

    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    /**
     * The slot numbers match the updateRegistration calls: 0 for the dept info and 1 for the user
     * info.
     */
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeDeptInfo((UserInfo.DeptInfoBean) object, fieldId);
            case 1:
                return onChangeUserInfo((UserInfo) object, fieldId);
            default:
                return false;
        }
    }

    private boolean onChangeDeptInfo(UserInfo.DeptInfoBean DeptInfoBean, int fieldId) {
        // Only field id 0 marks the dept info dirty; any other id returns false and sets no bit.
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            // Bit 0 passes only mask 7, so the next pass updates the dept rows alone.
            this.dirtyFlags |= 1;
        }
        return true;
    }

    private boolean onChangeUserInfo(UserInfo userInfo, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            // Bit 1 reruns the user part of the next pass and, through mask 7, the dept part as
            // well.
            this.dirtyFlags |= 2;
        }
        return true;
    }

    public void setUserInfo(@Nullable UserInfo userInfo) {
        // Registration comes first, so observer slot 1 already watches the new object before the
        // field and the flags change.
        updateRegistration(1, userInfo);
        this.userInfo = userInfo;
        synchronized (this) {
            this.dirtyFlags |= 2;
        }
        // Announces the property change, then asks for the rebind that applies bit 1.
        notifyPropertyChanged(16);
        super.requestRebind();
    }

    @Nullable
    private static Long parseLongOrNull(@Nullable String value) {
        try {
            return Long.valueOf(value);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    @NonNull
    public static ActivityRealnameAuthDetailBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // A null or other tag throws a RuntimeException that prints the tag.
        if ("layout/activity_realname_auth_detail_0".equals(view.getTag())) {
            return new ActivityRealnameAuthDetailBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
