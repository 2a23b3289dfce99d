/*
 * Binds archive rows of four kinds (people, addresses, vehicles, companies) into one shared row
 * layout with three text views. Every row goes through bindItem, which picks the cast and the
 * fields from the adapter-wide type rather than from the item, so the whole list is read as one
 * kind. setType must be called with the kind that matches the data before the list is drawn, and
 * the list must hold only that subclass of RegisterBaseBean.
 */
package com.daltara.ejingwu.standard.adapters;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.bean.BuildingInfoBean;
import com.daltara.ejingwu.standard.bean.CompanyInfoBean;
import com.daltara.ejingwu.standard.bean.RegisterBaseBean;
import com.daltara.ejingwu.standard.bean.RegisterUserInfoBean;
import com.daltara.ejingwu.standard.bean.VehicleInfoBean;

import java.util.List;

/**
 * @描述 档案列表
 */
public class ArchiveAdapter extends BaseQuickAdapter<RegisterBaseBean, BaseViewHolder> {
    //人、地、车、企 档案类型 1人口，2地址，3车辆,4企业
    private int type = 1;


    public ArchiveAdapter(int layoutResId, List<RegisterBaseBean> data) {
        super(layoutResId, data);
    }


    /**
     * BaseQuickAdapter calls convert for each row it binds, and the work is passed straight to
     * bindItem.
     */
    @Override
    protected void convert(BaseViewHolder baseViewHolder, RegisterBaseBean item) {
        bindItem(baseViewHolder, item);
    }

    protected void bindItem(BaseViewHolder helper, RegisterBaseBean item) {
        // The switch reads the single type field, so a list that mixes bean kinds throws
        // ClassCastException at the cast. A type outside 1 to 4 matches no case and leaves the
        // row's views with whatever text they last held, which can be text from a recycled row.
        switch (type) {
            case 1:
                RegisterUserInfoBean people = (RegisterUserInfoBean) item;
                //人口==》姓名、身份证号、电话
                helper.setText(R.id.tv_name, people.getName());
                helper.setText(R.id.tv_id_card, people.getIdCard());
                helper.setText(R.id.tv_phone, people.getCellphone());
                break;
            case 2:
                BuildingInfoBean buildingInfoBean = (BuildingInfoBean) item;
                //地址==》联系人、身份证号、地址
                helper.setText(R.id.tv_name, buildingInfoBean.getName());
                helper.setText(R.id.tv_id_card, buildingInfoBean.getIdcard());
                // The tv_phone view is reused for a different field per kind: the area for
                // addresses, the plate for vehicles and the company name for companies.
                helper.setText(R.id.tv_phone, buildingInfoBean.getAddressArea());
                break;
            case 3:
                VehicleInfoBean vehicleInfoBean = (VehicleInfoBean) item;
                //车辆==》联系人、身份证号、车牌号
                helper.setText(R.id.tv_name, vehicleInfoBean.getName());
                helper.setText(R.id.tv_id_card, vehicleInfoBean.getIdcard());
                helper.setText(R.id.tv_phone, vehicleInfoBean.getPlate());
                break;
            case 4:
                CompanyInfoBean companyInfoBean = (CompanyInfoBean) item;
                //企业==》法人、身份证号、公司名称
                helper.setText(R.id.tv_name, companyInfoBean.getLegalName());
                helper.setText(R.id.tv_id_card, companyInfoBean.getLegalIdcard());
                helper.setText(R.id.tv_phone, companyInfoBean.getCompanyName());
                break;
        }
    }

    /**
     * This only assigns the field and does not notify the adapter, so rows already shown keep
     * their old binding until the list is redrawn.
     */
    public void setType(int type) {
        this.type = type;
    }

}
