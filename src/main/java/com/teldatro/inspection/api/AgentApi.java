/*
 * Declares the agent, profit, bonus, cash and real-name calls as Retrofit POSTs against the
 * @ApiEndpoint base URL, each giving back a coroutine Deferred around a BaseResponse. The single
 * instance is built when the interface initializes, through AgentApiProvider.create, which hands
 * ApiClient this interface and AgentApiConfigurer; that configurer adds a SignInterceptor to the
 * client builder. Methods marked @FormUrlEncoded send their @Field arguments as a form body, while
 * the others post with no parameters. AgentApiDefaults turns a Kotlin caller's omitted-argument
 * bitmask into null values for setRealName.
 */
package com.teldatro.inspection.api;

import zenmerix.integrate.net.ApiClient;
import zenmerix.integrate.net.ApiEndpoint;

import com.teldatro.inspection.entity.AgentListEnity;
import com.teldatro.inspection.entity.AgentSignEntity;
import com.teldatro.inspection.entity.BaseResponse;
import com.teldatro.inspection.entity.CashIndexEnity;
import com.teldatro.inspection.entity.CreateRechargeEntity;
import com.teldatro.inspection.entity.IsBindEntity;
import com.teldatro.inspection.entity.MyMemberProfit;
import com.teldatro.inspection.entity.MyProfitList;
import com.teldatro.inspection.entity.SignAgentEntity;
import com.teldatro.inspection.entity.TSYSendCodeEntity;
import com.teldatro.inspection.entity.myAgentsEntity;

import java.util.List;

import kotlinx.coroutines.Deferred;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

@ApiEndpoint("https://api.carservice.example/")
public interface AgentApi {
  /**
   * Interface fields initialize in textual order, so Companion must stay above instance; swapped,
   * Companion.create() would run on a null reference.
   */
  AgentApiProvider Companion = AgentApiProvider.INSTANCE;
  /** The one client of this interface. */
  AgentApi instance = Companion.create();
  
  /**
   * Four form fields: the int id plus the pay_canal, code and openid strings.
   */
  @POST("createOrderAgent")
  @FormUrlEncoded
  Deferred<BaseResponse<CreateRechargeEntity>> createOrder(@Field("id") int id, @Field("pay_canal") String payCanal, @Field("code") String code, @Field("openid") String openId);
  
  @FormUrlEncoded
  @POST("cashBonus")
  Deferred<BaseResponse<Object>> claimBonus(@Field("profit_id") Integer profitId);
  
  @POST("myAgents")
  Deferred<BaseResponse<myAgentsEntity>> myAgents();
  
  @POST("agentList")
  Deferred<BaseResponse<AgentListEnity>> agentList();
  
  @POST("isBind")
  Deferred<BaseResponse<IsBindEntity>> isBind();
  
  /**
   * Paged listing: page selects the page and list_rows sets its size.
   */
  @FormUrlEncoded
  @POST("MyProfitList")
  Deferred<BaseResponse<List<MyProfitList>>> getProfitList(@Field("page") int page, @Field("list_rows") int listRows);
  
  @FormUrlEncoded
  @POST("MyMemberProfit")
  Deferred<BaseResponse<List<MyMemberProfit>>> getMemberProfits(@Field("page") int page, @Field("list_rows") int listRows, @Field("direct") int direct);
  
  @FormUrlEncoded
  @POST("tsySendCode")
  Deferred<BaseResponse<TSYSendCodeEntity>> sendTsyCode(@Field("type") String type);
  
  /**
   * Binding and untying post the same phone and code pair and share the TSYSendCodeEntity response
   * type.
   */
  @POST("bindAgent")
  @FormUrlEncoded
  Deferred<BaseResponse<TSYSendCodeEntity>> bindAgent(@Field("phone") String phone, @Field("code") String code);
  
  @POST("untyingAgent")
  @FormUrlEncoded
  Deferred<BaseResponse<TSYSendCodeEntity>> untieAgent(@Field("phone") String phone, @Field("code") String code);
  
  @POST("signAgent")
  Deferred<BaseResponse<SignAgentEntity>> signAgent();
  
  @POST("agentSign")
  Deferred<BaseResponse<AgentSignEntity>> agentSign();
  
  @FormUrlEncoded
  @POST("showContractPic")
  Deferred<BaseResponse<String>> showContractPic(@Field("contract") String contract, @Field("phone") String phone);
  
  @FormUrlEncoded
  @POST("setRealName")
  Deferred<BaseResponse<Object>> setRealName(@Field("user_name") String userName, @Field("user_card") String userCard);
  
  /**
   * The amount travels as a String form field, not a number.
   */
  @FormUrlEncoded
  @POST("cashSubmit")
  Deferred<BaseResponse<List<String>>> submitCash(@Field("cash_type") String cashType, @Field("amount") String amount, @Field("password") String password);
  
  @POST("cashIndex")
  Deferred<BaseResponse<CashIndexEnity>> cashIndex();
  
  // Kotlin default-argument helpers: a set bit in mask means the argument was omitted.
  public static final class AgentApiDefaults {
    /**
     * Bit 0 of mask stands for userName and bit 1 for userCard; for example, mask 3 nulls both
     * before the call. A non-null superCall always throws.
     */
    public static Deferred setRealName(AgentApi api, String userName, String userCard, int mask, Object superCall) {
      if (superCall != null)
        throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: setRealName"); 
      if ((mask & 0x1) != 0)
        userName = null; 
      if ((mask & 0x2) != 0)
        userCard = null; 
      return api.setRealName(userName, userCard);
    }
  }
  
  public static final class AgentApiProvider {
    /**
     * A null converter argument keeps ApiClient's default converter.
     */
    public final AgentApi create() {
      // A null converter means the default one. Only the configurer is passed in.
      return (AgentApi)ApiClient.instance.createService(AgentApi.class, null, AgentApiConfigurer.INSTANCE);
    }
    
    /**
     * Eager singleton, created when the provider class loads.
     */
    static final AgentApiProvider INSTANCE = new AgentApiProvider();
    
    private AgentApiProvider() {}
  }
}
