/*
 * Declares the shop calls (index, categories, goods, buy page, orders, address and receipt) as a
 * Retrofit interface and builds one shared implementation of it. Calls that carry data post form
 * fields, while fetchMallIndex and fetchMallCategories post none. Every id and count, such as
 * goods_id and buy_num, is passed as a String, so callers must format numbers themselves.
 * MallApiProvider.create builds the service through ApiClient and passes it
 * MallClientConfigurator, which adds a SignInterceptor to the OkHttp client builder.
 */
package com.teldatro.inspection.api;

import retrofit2.http.POST;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Field;

import zenmerix.integrate.net.ApiClient;
import zenmerix.integrate.net.ApiEndpoint;

import com.teldatro.inspection.entity.BaseResponse;
import com.teldatro.inspection.entity.MallBuyPageEntity;
import com.teldatro.inspection.entity.MallCatKistEntity;
import com.teldatro.inspection.entity.MallCatListGoodsEntity;
import com.teldatro.inspection.entity.MallGoodsDetailsEntity;
import com.teldatro.inspection.entity.MallIndexEntity;
import com.teldatro.inspection.entity.OilOrderEntity;

import java.util.List;

import kotlinx.coroutines.Deferred;

@ApiEndpoint("https://api.service.example/")
public interface MallApi {

    @POST("mallIndex")
    public Deferred<BaseResponse<MallIndexEntity>> fetchMallIndex();

    @FormUrlEncoded
    @POST("mallOrderCancel")
    public Deferred<BaseResponse<Object>> cancelMallOrder(
            @Field("order_id") String order_id
    );


    @FormUrlEncoded
    @POST("mallBuyPage")
    public Deferred<BaseResponse<MallBuyPageEntity>> fetchMallBuyPage(
            @Field("goods_id") String goods_id,
            @Field("buy_num") String buy_num
    );

    /**
     * It takes the same goods_id and buy_num pair as fetchMallBuyPage, plus quan and remark, and
     * yields an OilOrderEntity. A null quan or remark is left out of the form by Retrofit.
     */
    @FormUrlEncoded
    @POST("mallCreateOrder")
    public Deferred<BaseResponse<OilOrderEntity>> createMallOrder(
            @Field("goods_id") String goods_id,
            @Field("buy_num") String buy_num,
            @Field("quan") String quan,
            @Field("remark") String remark
    );

    @POST("mallCatList")
    public Deferred<BaseResponse<List<MallCatKistEntity>>> fetchMallCategories();


    @FormUrlEncoded
    @POST("mallGoodsDetail")
    public Deferred<BaseResponse<MallGoodsDetailsEntity>> fetchMallGoodsDetail(
            @Field("goods_id") String goods_id
    );


    @FormUrlEncoded
    @POST("mallChangeAddress")
    public Deferred<BaseResponse<Object>> changeMallAddress(
            @Field("user_name") String user_name,
            @Field("family_address") String family_address
    );


    /**
     * Only order_id is posted, and the result body is an untyped Object.
     */
    @FormUrlEncoded
    @POST("mallUserGet")
    public Deferred<BaseResponse<Object>> receiveMallGoods(@Field("order_id") String order_id

    );


    @FormUrlEncoded
    @POST("mallCatListGoods")
    public Deferred<BaseResponse<List<MallCatListGoodsEntity>>> fetchMallCategoryGoods(
            @Field("sort_id") String sort_id
    );



 /**
  * provider is declared before instance because interface fields initialize in order; if the two
  * were swapped, create would be called on a null provider.
  */
 public static final MallApi.MallApiProvider provider = MallApi.MallApiProvider.INSTANCE;
 /** The one client of this interface. */
 MallApi instance = provider.create();


 public static final class MallApiProvider {
  static final MallApi.MallApiProvider INSTANCE = new MallApi.MallApiProvider();

  private MallApiProvider() {}

  public final MallApi create() {
   // MallClientConfigurator.INSTANCE, when invoked with an OkHttpClient.Builder, adds a new
   // SignInterceptor to it. The second argument is passed as null.
   return (MallApi)ApiClient.instance.createService(MallApi.class, null, MallClientConfigurator.INSTANCE);
  }


 }

}
