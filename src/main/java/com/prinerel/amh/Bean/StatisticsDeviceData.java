/*
 * Holds product-state counts, a count for today, seven rate figures and a list of named share
 * entries, and transfers them through an Android Parcel. Fields are filled by setters or by the
 * Parcel constructor, with no computation between them. The Parcel order differs from the
 * declaration order: tradeToday is written after the five product counts and the rates come last.
 * writeToParcel and the constructor, not the field list, therefore define the stream layout and
 * must be edited together.
 */
package com.prinerel.amh.Bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class StatisticsDeviceData implements Parcelable {


    /**
     * Declared first but written sixth, after the five product counts; moving it in the field list
     * has no effect on the Parcel layout.
     */
    private int tradeToday;//今日活跃商品
    private int myProductNotAct;//未激活商品
    private int myProduct;//总商品
    private int myProductNotUse;//未使用商品
    private int myProductLost;//流失商品
    private int myProductUse;//正常使用商品
    private List<AgentListBean> agentList;

    public int getTradeToday() {
        return tradeToday;
    }

    public void setTradeToday(int tradeToday) {
        this.tradeToday = tradeToday;
    }

    /**
     * These accessors use saruAdd0 to saruAdd6, which are declared further down; Java field
     * declarations apply to the whole class, so the order is legal.
     */
    public double getSaruAdd0() {
        return saruAdd0;
    }

    public void setSaruAdd0(double saruAdd0) {
        this.saruAdd0 = saruAdd0;
    }

    public double getSaruAdd1() {
        return saruAdd1;
    }

    public void setSaruAdd1(double saruAdd1) {
        this.saruAdd1 = saruAdd1;
    }

    public double getSaruAdd2() {
        return saruAdd2;
    }

    public void setSaruAdd2(double saruAdd2) {
        this.saruAdd2 = saruAdd2;
    }

    public double getSaruAdd3() {
        return saruAdd3;
    }

    public void setSaruAdd3(double saruAdd3) {
        this.saruAdd3 = saruAdd3;
    }

    public double getSaruAdd4() {
        return saruAdd4;
    }

    public void setSaruAdd4(double saruAdd4) {
        this.saruAdd4 = saruAdd4;
    }

    public double getSaruAdd5() {
        return saruAdd5;
    }

    public void setSaruAdd5(double saruAdd5) {
        this.saruAdd5 = saruAdd5;
    }

    public double getSaruAdd6() {
        return saruAdd6;
    }

    public void setSaruAdd6(double saruAdd6) {
        this.saruAdd6 = saruAdd6;
    }

    /**
     * Seven doubles of 8 bytes each, so together they occupy the final 7×8 = 56 bytes of the
     * Parcel after the agent list.
     */
    private double saruAdd0;//	四个月前收益率
    private double saruAdd1;//	三个月前收益率
    private double saruAdd2;//	二个月前收益率
    private double saruAdd3;//	一个月前收益率
    private double saruAdd4;//	二个月后收益率
    private double saruAdd5;//	一个月后收益率
    private double saruAdd6;//	本月收益率


    public int getMyProductNotAct() {
        return myProductNotAct;
    }

    public void setMyProductNotAct(int myProductNotAct) {
        this.myProductNotAct = myProductNotAct;
    }

    public int getMyProduct() {
        return myProduct;
    }

    public void setMyProduct(int myProduct) {
        this.myProduct = myProduct;
    }

    public int getMyProductNotUse() {
        return myProductNotUse;
    }

    public void setMyProductNotUse(int myProductNotUse) {
        this.myProductNotUse = myProductNotUse;
    }

    public int getMyProductLost() {
        return myProductLost;
    }

    public void setMyProductLost(int myProductLost) {
        this.myProductLost = myProductLost;
    }

    public int getMyProductUse() {
        return myProductUse;
    }

    public void setMyProductUse(int myProductUse) {
        this.myProductUse = myProductUse;
    }

    public List<AgentListBean> getAgentList() {
        return agentList;
    }

    public void setAgentList(List<AgentListBean> agentList) {
        this.agentList = agentList;
    }

    /**
     * A Serializable pair of a double and a name string, carried inside the Parcel by writeList;
     * nothing here checks the num values across the list.
     */
    public static class AgentListBean implements Serializable {

        private double num;//	占比
        private String name;//	团队名称


        public double getNum() {
            return num;
        }

        public void setNum(double num) {
            this.num = num;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * Leaves counts and rates at 0 and agentList null until the setters run.
     */
    public StatisticsDeviceData() {
    }

    /**
     * Returns 0 because only primitives and a list are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Layout: six ints (6×4 = 24 bytes), then the agent list, then the seven doubles; the
        // constructor must read in this same order.
        dest.writeInt(this.myProductNotAct);
        dest.writeInt(this.myProduct);
        dest.writeInt(this.myProductNotUse);
        dest.writeInt(this.myProductLost);
        dest.writeInt(this.myProductUse);
        dest.writeInt(this.tradeToday);
        // Each AgentListBean is Serializable, so writeList writes every element as a serialized
        // object after the list length.
        dest.writeList(this.agentList);
        dest.writeDouble(this.saruAdd0);
        dest.writeDouble(this.saruAdd1);
        dest.writeDouble(this.saruAdd2);
        dest.writeDouble(this.saruAdd3);
        dest.writeDouble(this.saruAdd4);
        dest.writeDouble(this.saruAdd5);
        dest.writeDouble(this.saruAdd6);
    }

    /**
     * Mirrors writeToParcel exactly; reading tradeToday first, as in the field declarations, would
     * give it myProductNotAct's value and shift each count by one.
     */
    protected StatisticsDeviceData(Parcel in) {
        this.myProductNotAct = in.readInt();
        this.myProduct = in.readInt();
        this.myProductNotUse = in.readInt();
        this.myProductLost = in.readInt();
        this.myProductUse = in.readInt();
        this.tradeToday = in.readInt();
        // readList adds elements to an existing list, so a fresh ArrayList is created first; the
        // bean's class loader resolves the serialized elements.
        this.agentList = new ArrayList<AgentListBean>();
        in.readList(this.agentList, AgentListBean.class.getClassLoader());
        this.saruAdd0 = in.readDouble();
        this.saruAdd1 = in.readDouble();
        this.saruAdd2 = in.readDouble();
        this.saruAdd3 = in.readDouble();
        this.saruAdd4 = in.readDouble();
        this.saruAdd5 = in.readDouble();
        this.saruAdd6 = in.readDouble();
    }

    /**
     * Android finds this field by the name CREATOR and calls createFromParcel to rebuild an
     * instance; newArray gives a typed array of null slots.
     */
    public static final Creator<StatisticsDeviceData> CREATOR = new Creator<StatisticsDeviceData>() {
        public StatisticsDeviceData createFromParcel(Parcel source) {
            return new StatisticsDeviceData(source);
        }

        public StatisticsDeviceData[] newArray(int size) {
            return new StatisticsDeviceData[size];
        }
    };
}
