/*
 * Holds one merchant's onboarding record as a flat set of private fields, each with a getter and
 * setter, and lets Android pass the record between components as a Parcelable. The section markers
 * group the fields into real-name, business, merchant, settlement and document-image data.
 * writeToParcel writes every field into a Parcel in one fixed sequence. The protected Parcel
 * constructor, reached through CREATOR, reads them back in that same sequence. No method here
 * checks or derives a value: each setter stores what it is given, and unset fields stay null or 0.
 */
package com.prinerel.amh.Bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Mutable and unsynchronized, since every setter writes its field directly. An instance shared
 * across threads needs outside coordination, and one handed to a Parcel is captured as it stands
 * at the moment writeToParcel runs.
 */
public class HlmMerchantData implements Parcelable {
    //----------------实名认证----------------------
    //商户介绍函
    private String letterImgUrl;

    public String getLetterImgUrl() {
        return letterImgUrl;
    }

    public void setLetterImgUrl(String letterImgUrl) {
        this.letterImgUrl = letterImgUrl;
    }
    //----------------进件介绍信息----------------------
    private int businessType;                                     //经营类型
    private String businessTypeName;                              //经营类型名称
    /**
     * Kept separately from tradeAmount below. The two are set, read and parcelled independently,
     * and nothing here computes one from the other.
     */
    private double tradeAmountOf30Day;                            //日均交易金额

    public int getBusinessType() {
        return businessType;
    }

    public void setBusinessType(int businessType) {
        this.businessType = businessType;
    }

    public String getBusinessTypeName() {
        return businessTypeName;
    }

    public void setBusinessTypeName(String businessTypeName) {
        this.businessTypeName = businessTypeName;
    }

    public double getTradeAmountOf30Day() {
        return tradeAmountOf30Day;
    }

    public void setTradeAmountOf30Day(double tradeAmountOf30Day) {
        this.tradeAmountOf30Day = tradeAmountOf30Day;
    }

    //----------------商户信息----------------------
    private String address;                                 //详细地址
    private String merchantShortName;                       //商户简称
    private String legalPersonPhone;                        //法人手机号
    private String accountName;                             //结算账户开户名
    /**
     * Stored as a raw double with no range or unit check, so any value, including a negative or
     * NaN, goes through the setter and the parcel unchanged.
     */
    private double aliRate;                                 //支付宝费率
    private double wechatRate;                              //微信费率
    private String merchantName;                            //商户名称
    private String legalPersonName;                         //法人姓名
    /**
     * Independent of tradeAmountOf30Day: setting either leaves the other untouched.
     */
    private double tradeAmount;                        //预计日交易额
    private String secondLevelName;                         //二级行业分类名称
    private String legalPersonCertNo;                       //法人证件号码
    /**
     * The 1000 boundary appears only in the names of this field and quickRateLess1000. No code
     * here picks between the two rates by amount; both are simply stored and parcelled.
     */
    private double quickRateOver1000;                  //1000元以上快捷费率
    private String accountNo;                               //结算账户
    private double quickRateLess1000;                  //1000元及以下快捷费率
    /**
     * A new instance, or one whose status was never set, holds the int default 0, the third code
     * in the list beside this field. Any other int, listed or not, is accepted by setStatus and
     * written out as is.
     */
    private int status;                                     //状态（-2 审核未通过 -1 审核中 0 未上传资料 1 上传成功）

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getMerchantShortName() {
        return merchantShortName;
    }

    public void setMerchantShortName(String merchantShortName) {
        this.merchantShortName = merchantShortName;
    }

    public String getLegalPersonPhone() {
        return legalPersonPhone;
    }

    public void setLegalPersonPhone(String legalPersonPhone) {
        this.legalPersonPhone = legalPersonPhone;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public double getAliRate() {
        return aliRate;
    }

    public void setAliRate(double aliRate) {
        this.aliRate = aliRate;
    }

    public double getWechatRate() {
        return wechatRate;
    }

    public void setWechatRate(double wechatRate) {
        this.wechatRate = wechatRate;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public String getLegalPersonName() {
        return legalPersonName;
    }

    public void setLegalPersonName(String legalPersonName) {
        this.legalPersonName = legalPersonName;
    }

    public double getTradeAmount() {
        return tradeAmount;
    }

    public void setTradeAmount(double tradeAmount) {
        this.tradeAmount = tradeAmount;
    }

    public String getSecondLevelName() {
        return secondLevelName;
    }

    public void setSecondLevelName(String secondLevelName) {
        this.secondLevelName = secondLevelName;
    }

    public String getLegalPersonCertNo() {
        return legalPersonCertNo;
    }

    public void setLegalPersonCertNo(String legalPersonCertNo) {
        this.legalPersonCertNo = legalPersonCertNo;
    }

    public double getQuickRateOver1000() {
        return quickRateOver1000;
    }

    public void setQuickRateOver1000(double quickRateOver1000) {
        this.quickRateOver1000 = quickRateOver1000;
    }

    public String getAccountNo() {
        return accountNo;
    }

    public void setAccountNo(String accountNo) {
        this.accountNo = accountNo;
    }

    public double getQuickRateLess1000() {
        return quickRateLess1000;
    }

    public void setQuickRateLess1000(double quickRateLess1000) {
        this.quickRateLess1000 = quickRateLess1000;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Takes any int without checking it against the status codes listed on the field.
     */
    public void setStatus(int status) {
        this.status = status;
    }
    //----------------个体工商户----------------
    private String areaBank;                                            //开户行所在地区
    private String legalPersonCertBackUrl;                              //法人照片国徽面
    private String workPlaceUrl1;                                       //实际经营场所照片1
    private String workPlaceUrl2;                                       //实际经营场所照片2
    private String areaProvBank;                                        //开户行所在省
    /**
     * Int ids such as this one default to 0 when unset, while their paired String names such as
     * areaBusiness default to null. Setting the id does not update the name or the reverse, so
     * callers keep the pair consistent.
     */
    private int areaBusinessId;                                      //经营地址所在区Id
    private String areaCityBank;                                        //开户行所在市
    private int secondLevelCode;                                     //二级行业分类代码
    private String doorHeaderUrl;                                       //门头照
    private String legalPersonCertFrontUrl;                             //法人证件照片人像面
    private String areaBusiness;                              //经营行业所在区
    private String cardFrontUrl;                                        //结算账户证件照片正面URL
    private String areaProvBusiness;                              //经营行业所在省
    private String firstLevelName;                                      //一级行业分类名称
    /**
     * Paired with the String fields areaProvBank, areaCityBank and areaBank. As with
     * areaBusinessId, each is set on its own.
     */
    private int areaBankId;                                          //开户行所在区Id
    private String areaCityBusiness;                              //经营行业所在市
    private String legalPersonCertTerm;                                 //法人证件到期时间
    //--------------------工商企业-----------------------------------//
    private String businessLicenseUrl;                                  //营业执照url
    /**
     * Held as an int here, while HlmStepData keeps its companyType as a String. Moving the value
     * between the two classes needs an explicit conversion.
     */
    private int companyType;                                         //商户注册类型:1：个体户2：工商企业
    private String contactEmail;                                        //联系邮箱
    private String contactName;                                         //联系人
    private String contactPhone;                                        //联系人手机
    private String businessScope;                              //经营范围
    private String businessTerm;                                        //营业期限
    private String businessLicenseNo;                                   //营业执照号码
    //---------------------结算信息-----------------------------------//
    private String childBankName;                                       //开户支行名称
    private String accountBanklinked;                                   //银行联行号-非空
    /**
     * The setter accepts any int, so values outside the two codes listed on this field are stored
     * and parcelled unchanged.
     */
    private int accountType;                                               //账户类型101-对公，102-对私
    private String parentBankName;                                      //总行号名称
    /**
     * An int that travels with parentBankName. The two are written and read as separate entries.
     */
    private int parentId;                                              //总行号
    //-------------------开户许可证------------------------------------//
    private String permitOpeningBankAccountUrl;                         //开户许可证
    //-------------------结算账户对私-----------------------------------//
    private String accountCertFrontUrl;                                 //证件照片人像面
    private String accountCertBackUrl;                                 //证件照片国徽面
    private String accountCertno;                                     //证件号码
    /**
     * The last field in both the write and read sequences. A new field can be appended after it,
     * provided the matching write and read are added at the same position in both.
     */
    private String legalPersonEmpowerUrl;                               //结算账户授权书url -非必填


    public String getAreaBank() {
        return areaBank;
    }

    public void setAreaBank(String areaBank) {
        this.areaBank = areaBank;
    }

    public String getLegalPersonCertBackUrl() {
        return legalPersonCertBackUrl;
    }

    public void setLegalPersonCertBackUrl(String legalPersonCertBackUrl) {
        this.legalPersonCertBackUrl = legalPersonCertBackUrl;
    }

    public String getWorkPlaceUrl1() {
        return workPlaceUrl1;
    }

    public void setWorkPlaceUrl1(String workPlaceUrl1) {
        this.workPlaceUrl1 = workPlaceUrl1;
    }

    public String getWorkPlaceUrl2() {
        return workPlaceUrl2;
    }

    public void setWorkPlaceUrl2(String workPlaceUrl2) {
        this.workPlaceUrl2 = workPlaceUrl2;
    }

    public String getAreaProvBank() {
        return areaProvBank;
    }

    public void setAreaProvBank(String areaProvBank) {
        this.areaProvBank = areaProvBank;
    }

    public int getAreaBusinessId() {
        return areaBusinessId;
    }

    public void setAreaBusinessId(int areaBusinessId) {
        this.areaBusinessId = areaBusinessId;
    }

    public String getAreaCityBank() {
        return areaCityBank;
    }

    public void setAreaCityBank(String areaCityBank) {
        this.areaCityBank = areaCityBank;
    }

    public int getSecondLevelCode() {
        return secondLevelCode;
    }

    public void setSecondLevelCode(int secondLevelCode) {
        this.secondLevelCode = secondLevelCode;
    }

    public String getDoorHeaderUrl() {
        return doorHeaderUrl;
    }

    public void setDoorHeaderUrl(String doorHeaderUrl) {
        this.doorHeaderUrl = doorHeaderUrl;
    }

    public String getLegalPersonCertFrontUrl() {
        return legalPersonCertFrontUrl;
    }

    public void setLegalPersonCertFrontUrl(String legalPersonCertFrontUrl) {
        this.legalPersonCertFrontUrl = legalPersonCertFrontUrl;
    }

    public String getAreaBusiness() {
        return areaBusiness;
    }

    public void setAreaBusiness(String areaBusiness) {
        this.areaBusiness = areaBusiness;
    }

    public String getCardFrontUrl() {
        return cardFrontUrl;
    }

    public void setCardFrontUrl(String cardFrontUrl) {
        this.cardFrontUrl = cardFrontUrl;
    }

    public String getAreaProvBusiness() {
        return areaProvBusiness;
    }

    public void setAreaProvBusiness(String areaProvBusiness) {
        this.areaProvBusiness = areaProvBusiness;
    }

    public String getFirstLevelName() {
        return firstLevelName;
    }

    public void setFirstLevelName(String firstLevelName) {
        this.firstLevelName = firstLevelName;
    }

    public int getAreaBankId() {
        return areaBankId;
    }

    public void setAreaBankId(int areaBankId) {
        this.areaBankId = areaBankId;
    }

    public String getAreaCityBusiness() {
        return areaCityBusiness;
    }

    public void setAreaCityBusiness(String areaCityBusiness) {
        this.areaCityBusiness = areaCityBusiness;
    }

    public String getLegalPersonCertTerm() {
        return legalPersonCertTerm;
    }

    public void setLegalPersonCertTerm(String legalPersonCertTerm) {
        this.legalPersonCertTerm = legalPersonCertTerm;
    }

    public String getBusinessLicenseUrl() {
        return businessLicenseUrl;
    }

    public void setBusinessLicenseUrl(String businessLicenseUrl) {
        this.businessLicenseUrl = businessLicenseUrl;
    }

    public int getCompanyType() {
        return companyType;
    }

    public void setCompanyType(int companyType) {
        this.companyType = companyType;
    }

    public String getContactEmail() {
        return contactEmail;
    }

    public void setContactEmail(String contactEmail) {
        this.contactEmail = contactEmail;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getContactPhone() {
        return contactPhone;
    }

    public void setContactPhone(String contactPhone) {
        this.contactPhone = contactPhone;
    }

    public String getBusinessScope() {
        return businessScope;
    }

    public void setBusinessScope(String businessScope) {
        this.businessScope = businessScope;
    }

    public String getBusinessTerm() {
        return businessTerm;
    }

    public void setBusinessTerm(String businessTerm) {
        this.businessTerm = businessTerm;
    }

    public String getBusinessLicenseNo() {
        return businessLicenseNo;
    }

    public void setBusinessLicenseNo(String businessLicenseNo) {
        this.businessLicenseNo = businessLicenseNo;
    }

    public String getChildBankName() {
        return childBankName;
    }

    public void setChildBankName(String childBankName) {
        this.childBankName = childBankName;
    }

    public String getAccountBanklinked() {
        return accountBanklinked;
    }

    public void setAccountBanklinked(String accountBanklinked) {
        this.accountBanklinked = accountBanklinked;
    }

    public int getAccountType() {
        return accountType;
    }

    /**
     * Stores the code without validating it against the account-type values on the field.
     */
    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }

    public String getParentBankName() {
        return parentBankName;
    }

    public void setParentBankName(String parentBankName) {
        this.parentBankName = parentBankName;
    }

    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public String getPermitOpeningBankAccountUrl() {
        return permitOpeningBankAccountUrl;
    }

    public void setPermitOpeningBankAccountUrl(String permitOpeningBankAccountUrl) {
        this.permitOpeningBankAccountUrl = permitOpeningBankAccountUrl;
    }

    public String getAccountCertFrontUrl() {
        return accountCertFrontUrl;
    }

    public void setAccountCertFrontUrl(String accountCertFrontUrl) {
        this.accountCertFrontUrl = accountCertFrontUrl;
    }

    public String getAccountCertBackUrl() {
        return accountCertBackUrl;
    }

    public void setAccountCertBackUrl(String accountCertBackUrl) {
        this.accountCertBackUrl = accountCertBackUrl;
    }

    public String getAccountCertno() {
        return accountCertno;
    }

    public void setAccountCertno(String accountCertno) {
        this.accountCertno = accountCertno;
    }

    public String getLegalPersonEmpowerUrl() {
        return legalPersonEmpowerUrl;
    }

    public void setLegalPersonEmpowerUrl(String legalPersonEmpowerUrl) {
        this.legalPersonEmpowerUrl = legalPersonEmpowerUrl;
    }


    /**
     * Leaves every String null and every int and double 0. It is the only public constructor; the
     * Parcel constructor is protected and is meant to be reached through CREATOR.
     */
    public HlmMerchantData() {
    }

    //手机端序列化
    @Override
    public int describeContents() {
        // Zero tells the framework the flattened form carries no special objects such as file
        // descriptors. The parcel contains only strings, ints and doubles.
        return 0;
    }

    /**
     * Writes the fields in a fixed order that does not follow their declaration order; address,
     * for example, comes after accountNo. The Parcel constructor must read the same fields with
     * the same primitive type in the same order. Any change made here must be mirrored there, or
     * every later field is read from the wrong bytes.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null and records it so that readString returns null. Unset String
        // fields therefore round-trip as null rather than as an empty string.
        dest.writeString(this.letterImgUrl);
        dest.writeString(this.merchantShortName);
        dest.writeString(this.legalPersonPhone);
        dest.writeString(this.accountName);
        dest.writeDouble(this.aliRate);
        dest.writeDouble(this.wechatRate);
        dest.writeString(this.merchantName);
        dest.writeString(this.legalPersonName);
        dest.writeDouble(this.tradeAmount);
        dest.writeDouble(this.tradeAmountOf30Day);
        dest.writeString(this.secondLevelName);
        dest.writeString(this.legalPersonCertNo);
        dest.writeDouble(this.quickRateOver1000);
        dest.writeString(this.accountNo);
        dest.writeString(this.address);
        // An int sitting between strings. Reading it with anything but readInt on the other side
        // would shift every following read.
        dest.writeInt(this.businessType);
        dest.writeString(this.businessTypeName);
        dest.writeDouble(this.quickRateLess1000);
        // status travels as a plain int, so codes such as the negative review states come back
        // exactly as written.
        dest.writeInt(this.status);
        dest.writeString(this.areaBank);
        dest.writeString(this.legalPersonCertBackUrl);
        dest.writeString(this.workPlaceUrl1);
        dest.writeString(this.workPlaceUrl2);
        dest.writeString(this.areaProvBank);
        dest.writeInt(this.areaBusinessId);
        dest.writeString(this.areaCityBank);
        dest.writeInt(this.secondLevelCode);
        dest.writeString(this.doorHeaderUrl);
        dest.writeString(this.legalPersonCertFrontUrl);
        dest.writeString(this.areaBusiness);
        dest.writeString(this.cardFrontUrl);
        dest.writeString(this.areaProvBusiness);
        dest.writeString(this.firstLevelName);
        dest.writeInt(this.areaBankId);
        dest.writeString(this.areaCityBusiness);
        dest.writeString(this.legalPersonCertTerm);
        dest.writeString(this.businessLicenseUrl);
        // companyType is written as an int here, so the reader must use readInt at this position.
        dest.writeInt(this.companyType);
        dest.writeString(this.contactEmail);
        dest.writeString(this.contactName);
        dest.writeString(this.contactPhone);
        dest.writeString(this.businessScope);
        dest.writeString(this.businessTerm);
        dest.writeString(this.businessLicenseNo);
        dest.writeString(this.childBankName);
        dest.writeString(this.accountBanklinked);
        dest.writeInt(this.accountType);
        dest.writeString(this.parentBankName);
        dest.writeInt(this.parentId);
        dest.writeString(this.permitOpeningBankAccountUrl);
        dest.writeString(this.accountCertFrontUrl);
        dest.writeString(this.accountCertBackUrl);
        dest.writeString(this.accountCertno);
        // Closes the sequence. Nothing follows it, so extra data after this point in a Parcel
        // would be left unread by the constructor.
        dest.writeString(this.legalPersonEmpowerUrl);
    }

    /**
     * Rebuilds an instance by reading the fields in exactly the order writeToParcel wrote them,
     * each with the matching read method. It restores the full state without going through the
     * setters.
     */
    protected HlmMerchantData(Parcel in) {
        this.letterImgUrl = in.readString();
        this.merchantShortName = in.readString();
        this.legalPersonPhone = in.readString();
        this.accountName = in.readString();
        this.aliRate = in.readDouble();
        this.wechatRate = in.readDouble();
        this.merchantName = in.readString();
        this.legalPersonName = in.readString();
        this.tradeAmount = in.readDouble();
        this.tradeAmountOf30Day = in.readDouble();
        this.secondLevelName = in.readString();
        this.legalPersonCertNo = in.readString();
        this.quickRateOver1000 = in.readDouble();
        this.accountNo = in.readString();
        // address is read here, after accountNo, to match where writeToParcel places it rather
        // than where the field is declared.
        this.address = in.readString();
        this.businessType = in.readInt();
        this.businessTypeName = in.readString();
        this.quickRateLess1000 = in.readDouble();
        this.status = in.readInt();
        this.areaBank = in.readString();
        this.legalPersonCertBackUrl = in.readString();
        this.workPlaceUrl1 = in.readString();
        this.workPlaceUrl2 = in.readString();
        this.areaProvBank = in.readString();
        this.areaBusinessId = in.readInt();
        this.areaCityBank = in.readString();
        // secondLevelCode is an int read by readInt, while its sibling secondLevelName is a String
        // read earlier with readString.
        this.secondLevelCode = in.readInt();
        this.doorHeaderUrl = in.readString();
        this.legalPersonCertFrontUrl = in.readString();
        this.areaBusiness = in.readString();
        this.cardFrontUrl = in.readString();
        this.areaProvBusiness = in.readString();
        this.firstLevelName = in.readString();
        this.areaBankId = in.readInt();
        this.areaCityBusiness = in.readString();
        this.legalPersonCertTerm = in.readString();
        this.businessLicenseUrl = in.readString();
        this.companyType = in.readInt();
        this.contactEmail = in.readString();
        this.contactName = in.readString();
        this.contactPhone = in.readString();
        this.businessScope = in.readString();
        this.businessTerm = in.readString();
        this.businessLicenseNo = in.readString();
        this.childBankName = in.readString();
        this.accountBanklinked = in.readString();
        this.accountType = in.readInt();
        this.parentBankName = in.readString();
        this.parentId = in.readInt();
        this.permitOpeningBankAccountUrl = in.readString();
        this.accountCertFrontUrl = in.readString();
        this.accountCertBackUrl = in.readString();
        this.accountCertno = in.readString();
        // The final read. It must stay aligned with the final write so that the Parcel cursor ends
        // where this object's data ends.
        this.legalPersonEmpowerUrl = in.readString();
    }

    /**
     * Android locates this public static field named CREATOR by reflection when unparcelling.
     * Renaming it, or making it non-static, breaks reading the object back from a Parcel.
     */
    public static final Creator<HlmMerchantData> CREATOR = new Creator<HlmMerchantData>() {
        @Override
        public HlmMerchantData createFromParcel(Parcel source) {
            // Delegates to the protected constructor, which consumes this object's fields from the
            // Parcel's current position.
            return new HlmMerchantData(source);
        }

        @Override
        public HlmMerchantData[] newArray(int size) {
            // Supplies a typed array of the requested size with every slot null, for the framework
            // to fill when unparcelling arrays of this class.
            return new HlmMerchantData[size];
        }
    };
}
