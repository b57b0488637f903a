/*
 * Declares the Retrofit calls behind the requirement tasks. Every method posts its body to the
 * same relative path "./" with the caller's header map, so the URL never tells operations apart.
 * The tasks in this package set a different service field in each body instead. Bodies are often
 * shared: AddRequirementReq serves seven methods, and GetOrderDetailsReq serves both
 * getOrderDetails and getOrderDetailsExtended, which return different types. DiseaseRes is the
 * reply type of three methods.
 */
package dranodor.net.requirement;

import java.util.Map;

import dranodor.net.req.nurse2.AddJudgeReq;
import dranodor.net.req.nurse2.AddRequirementReq;
import dranodor.net.req.nurse2.ApplyRefundReq;
import dranodor.net.req.nurse2.GetOrderDetailsReq;
import dranodor.net.req.nurse2.GetRefundTipsReq;
import dranodor.net.req.nurse2.GetRewardListReq;
import dranodor.net.req.nurse2.RequirementToOrderReq;
import dranodor.net.req.nurse2.SignValuationPersonReq;
import dranodor.net.res.nurse.DiseaseRes;
import dranodor.net.res.nurse2.ApplyRefundRes;
import dranodor.net.res.nurse2.GetNurseOrderListRes;
import dranodor.net.res.nurse2.GetOrderDetailsRes2;
import dranodor.net.res.nurse2.GetOrderDetailsRes2_2;
import dranodor.net.res.nurse2.GetRebackTipsRes;
import dranodor.net.res.nurse2.GetRefundTipsRes;
import dranodor.net.res.nurse2.GetRequirementCountRes;
import dranodor.net.res.nurse2.GetRequirementCouponListRes;
import dranodor.net.res.nurse2.GetRequirementListRes;
import dranodor.net.res.nurse2.GetRewardListRes;
import dranodor.net.res.nurse2.JudgeTagsRes2;
import dranodor.net.res.nurse2.SignValuationPRes;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

/**
 * Retrofit resolves "./" against the base URL. With a base ending in a slash, every call goes to
 * the base URL itself. A base ending in a file name would lose that last segment.
 */
public interface NurseService {

    //需求-获取需求列表
    @POST("./")
    Call<GetRequirementListRes> getRequirementList(
            @HeaderMap Map<String, String> header, @Body AddRequirementReq bean);

    //需求-新增需求
    @POST("./")
    Call<DiseaseRes> addRequirement(
            @HeaderMap Map<String, String> header, @Body AddRequirementReq bean);

    //需求-获取订单列表
    @POST("./")
    Call<GetNurseOrderListRes> getNurseOrderList(
            @HeaderMap Map<String, String> header, @Body AddRequirementReq bean);

    //需求-获取需求数量
    @POST("./")
    Call<GetRequirementCountRes> getRequirementCount(
            @HeaderMap Map<String, String> header, @Body AddRequirementReq bean);

    //需求-获取退款提示
    @POST("./")
    Call<GetRefundTipsRes> getRefundTips(
            @HeaderMap Map<String, String> header, @Body GetRefundTipsReq bean);

    /**
     * Takes its own GetRewardListReq body rather than one of the shared request types.
     */
    @POST("./")
    Call<GetRewardListRes> getRewardList(
            @HeaderMap Map<String, String> header, @Body GetRewardListReq bean);

    //需求-获取订单详情
    @POST("./")
    Call<GetOrderDetailsRes2> getOrderDetails(
            @HeaderMap Map<String, String> header, @Body GetOrderDetailsReq bean);

    /**
     * Used by InformedConsentSubmitTask with both its demand and organization service names. The
     * reply type DiseaseRes is shared with addRequirement and addJudge.
     */
    @POST("./")
    Call<DiseaseRes> requirementToOrder(
            @HeaderMap Map<String, String> header, @Body RequirementToOrderReq bean);

    /**
     * Shared by InformedConsentInfoTask and InformedContentListTask. Both send a
     * SignValuationPersonReq with different service names and get the same SignValuationPRes type
     * back.
     */
    @POST("./")
    Call<SignValuationPRes> signValuationPerson(
            @HeaderMap Map<String, String> header, @Body SignValuationPersonReq bean);

    //需求-用户评价订单
    @POST("./")
    Call<DiseaseRes> addJudge(
            @HeaderMap Map<String, String> header, @Body AddJudgeReq bean);

    //需求-订单申请退款
    @POST("./")
    Call<ApplyRefundRes> applyRefund(
            @HeaderMap Map<String, String> header, @Body ApplyRefundReq bean);

    //需求-获取用户-退款提示
    @POST("./")
    Call<GetRebackTipsRes> getRebackTips(
            @HeaderMap Map<String, String> header, @Body AddRequirementReq bean);

    //需求-获取需求优惠券列表
    @POST("./")
    Call<GetRequirementCouponListRes> getRequirementCouponList(
            @HeaderMap Map<String, String> header, @Body AddRequirementReq bean);

    //需求-用户评价标签
    @POST("./")
    Call<JudgeTagsRes2> judgeTags(
            @HeaderMap Map<String, String> header, @Body AddRequirementReq bean);

    //订单详情
    @POST("./")
    Call<GetOrderDetailsRes2_2> getOrderDetailsExtended(
            @HeaderMap Map<String, String> header, @Body GetOrderDetailsReq bean);
}
