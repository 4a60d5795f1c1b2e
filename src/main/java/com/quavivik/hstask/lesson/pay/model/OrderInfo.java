/*
 * Serializable bean for an order request. The top level carries cart id, subject, order type and a
 * login flag, and it nests a customer, a consignee, a tracking record, an operator and a list of
 * products to buy. Each nested type is a static Serializable class with a no-argument constructor
 * and a constructor that fills a subset of its fields. The remaining fields keep their Java
 * defaults until set. No member checks values or whether the nested parts are present.
 */
package com.quavivik.hstask.lesson.pay.model;

import java.io.Serializable;
import java.util.List;

/**
 * 商店获取token获取订单号请求bean
 */
public class OrderInfo implements Serializable {

    /**
     * Most field names are capitalized; only cartID, subject and orderType are not. A serializer
     * that works from field names, such as Gson with default naming, writes these names unchanged
     * as keys, so renaming a field changes the request it produces.
     */
    private CustomerEntity Customer;
    private String cartID;
    private String subject;
    private int orderType;
    /**
     * IsLogin is a String, not a boolean, and defaults to the text "true", so an order built
     * without calling setIsLogin still carries that value.
     */
    private String IsLogin = "true";
    private ConsigneeEntity Consignee;
    private OrderTrackingEntity OrderTracking;

    private OperatorEntity Operator;

    /**
     * Stays null until setBuyProducts is called; each BuyProductsEntity in the list pairs one
     * product id with a quantity.
     */
    private List<BuyProductsEntity> BuyProducts;


    public String getCartID() {
        return cartID;
    }

    public void setCartID(String cartID) {
        this.cartID = cartID;
    }

    public int getOrderType() {
        return orderType;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public CustomerEntity getCustomer() {
        return Customer;
    }

    public void setCustomer(CustomerEntity Customer) {
        this.Customer = Customer;
    }

    public String getIsLogin() {
        return IsLogin;
    }

    public void setIsLogin(String IsLogin) {
        this.IsLogin = IsLogin;
    }

    public ConsigneeEntity getConsignee() {
        return Consignee;
    }

    public void setConsignee(ConsigneeEntity Consignee) {
        this.Consignee = Consignee;
    }

    public OrderTrackingEntity getOrderTracking() {
        return OrderTracking;
    }

    public void setOrderTracking(OrderTrackingEntity OrderTracking) {
        this.OrderTracking = OrderTracking;
    }

    public OperatorEntity getOperator() {
        return Operator;
    }

    public void setOperator(OperatorEntity Operator) {
        this.Operator = Operator;
    }

    public List<BuyProductsEntity> getBuyProducts() {
        return BuyProducts;
    }

    public void setBuyProducts(List<BuyProductsEntity> BuyProducts) {
        this.BuyProducts = BuyProducts;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    /**
     * Buyer identity. The three-argument constructor sets AccessToken, UserID and Name and leaves
     * IsInternalUser and IsTesterUser false and ShopUserID 0 until their setters are called.
     */
    public static class CustomerEntity implements Serializable {
        private boolean IsInternalUser;
        private boolean IsTesterUser;
        private String  AccessToken;
        private String  UserID;
        private String  Name;
        private int     ShopUserID;

        public CustomerEntity() {
        }

        public CustomerEntity(String accessToken, String userID, String name) {
            AccessToken = accessToken;
            UserID = userID;
            Name = name;
        }

        public boolean isIsInternalUser() {
            return IsInternalUser;
        }

        public void setIsInternalUser(boolean IsInternalUser) {
            this.IsInternalUser = IsInternalUser;
        }

        public boolean isIsTesterUser() {
            return IsTesterUser;
        }

        public void setIsTesterUser(boolean IsTesterUser) {
            this.IsTesterUser = IsTesterUser;
        }

        public String getAccessToken() {
            return AccessToken;
        }

        public void setAccessToken(String AccessToken) {
            this.AccessToken = AccessToken;
        }

        public String getUserID() {
            return UserID;
        }

        public void setUserID(String UserID) {
            this.UserID = UserID;
        }

        public String getName() {
            return Name;
        }

        public void setName(String Name) {
            this.Name = Name;
        }

        public int getShopUserID() {
            return ShopUserID;
        }

        public void setShopUserID(int ShopUserID) {
            this.ShopUserID = ShopUserID;
        }
    }

    /**
     * Receiver details. Province, city, address, zip and email are typed Object, so whatever is
     * stored, including null, reaches the serializer unchanged, while the name and both phone
     * fields are Strings.
     */
    public static class ConsigneeEntity implements Serializable {
        private String ShipToName;
        private Object ShipToProvince;
        private Object ShipToCity;
        private Object ShipToAddr;
        private Object ShipToZip;
        private String ShipToPhone;
        private Object Email;
        private String CellPhone;

        public ConsigneeEntity() {
        }

        /**
         * Fills only the name, the ship-to phone and the cell phone. For example, new
         * ConsigneeEntity(name, phone, phone) leaves ShipToProvince, ShipToCity, ShipToAddr,
         * ShipToZip and Email all null.
         */
        public ConsigneeEntity(String shipToName, String shipToPhone, String cellPhone) {
            ShipToName = shipToName;
            ShipToPhone = shipToPhone;
            CellPhone = cellPhone;
        }

        public String getShipToName() {
            return ShipToName;
        }

        public void setShipToName(String ShipToName) {
            this.ShipToName = ShipToName;
        }

        public Object getShipToProvince() {
            return ShipToProvince;
        }

        public void setShipToProvince(Object ShipToProvince) {
            this.ShipToProvince = ShipToProvince;
        }

        public Object getShipToCity() {
            return ShipToCity;
        }

        public void setShipToCity(Object ShipToCity) {
            this.ShipToCity = ShipToCity;
        }

        public Object getShipToAddr() {
            return ShipToAddr;
        }

        public void setShipToAddr(Object ShipToAddr) {
            this.ShipToAddr = ShipToAddr;
        }

        public Object getShipToZip() {
            return ShipToZip;
        }

        public void setShipToZip(Object ShipToZip) {
            this.ShipToZip = ShipToZip;
        }

        public String getShipToPhone() {
            return ShipToPhone;
        }

        public void setShipToPhone(String ShipToPhone) {
            this.ShipToPhone = ShipToPhone;
        }

        public Object getEmail() {
            return Email;
        }

        public void setEmail(Object Email) {
            this.Email = Email;
        }

        public String getCellPhone() {
            return CellPhone;
        }

        public void setCellPhone(String CellPhone) {
            this.CellPhone = CellPhone;
        }
    }

    /**
     * Holds a single String, FromIP, set through the constructor or the setter; its format is not
     * checked here.
     */
    public static class OrderTrackingEntity implements Serializable {
        private String FromIP;

        public OrderTrackingEntity() {
        }

        public OrderTrackingEntity(String fromIP) {
            FromIP = fromIP;
        }

        public String getFromIP() {
            return FromIP;
        }

        public void setFromIP(String FromIP) {
            this.FromIP = FromIP;
        }
    }

    /**
     * Has the same fields as CustomerEntity, but AccessToken is typed Object. Its constructor
     * takes UserID, Name and ShopUserID rather than a token, so AccessToken stays null unless
     * setAccessToken is called, and both user flags stay false.
     */
    public static class OperatorEntity implements Serializable {
        private boolean IsInternalUser;
        private boolean IsTesterUser;
        private Object  AccessToken;
        private String  UserID;
        private String  Name;
        private int     ShopUserID;

        public OperatorEntity() {
        }

        public OperatorEntity(String userID, String name, int shopUserID) {
            UserID = userID;
            Name = name;
            ShopUserID = shopUserID;
        }

        public boolean isIsInternalUser() {
            return IsInternalUser;
        }

        public void setIsInternalUser(boolean IsInternalUser) {
            this.IsInternalUser = IsInternalUser;
        }

        public boolean isIsTesterUser() {
            return IsTesterUser;
        }

        public void setIsTesterUser(boolean IsTesterUser) {
            this.IsTesterUser = IsTesterUser;
        }

        public Object getAccessToken() {
            return AccessToken;
        }

        public void setAccessToken(Object AccessToken) {
            this.AccessToken = AccessToken;
        }

        public String getUserID() {
            return UserID;
        }

        public void setUserID(String UserID) {
            this.UserID = UserID;
        }

        public String getName() {
            return Name;
        }

        public void setName(String Name) {
            this.Name = Name;
        }

        public int getShopUserID() {
            return ShopUserID;
        }

        public void setShopUserID(int ShopUserID) {
            this.ShopUserID = ShopUserID;
        }
    }

    /**
     * ProductID is a long, the same type as LessonCardData's productId, and Quantity is an int.
     * Both are stored exactly as given, so new BuyProductsEntity(id, 0) keeps a quantity of 0.
     */
    public static class BuyProductsEntity implements Serializable {
        private long ProductID;
        private int  Quantity;

        public BuyProductsEntity() {
        }

        public BuyProductsEntity(long productID, int quantity) {
            ProductID = productID;
            Quantity = quantity;
        }

        public long getProductID() {
            return ProductID;
        }

        public void setProductID(long ProductID) {
            this.ProductID = ProductID;
        }

        public int getQuantity() {
            return Quantity;
        }

        public void setQuantity(int Quantity) {
            this.Quantity = Quantity;
        }
    }
}
